package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A change to several cart lines at once: their count, or whether they are ticked.
 */
public class CartBatchData {

    /**
     * These are boxed so a field left unset stays null; a batch sets the count or the tick, and
     * the other stays out.
     */
    private Integer number;
    private Boolean checked;
    private List<String> shopCartIds;

    /**
     * This takes an int, so once set it cannot go back to null.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getNumber() {
        return number;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setShopCartIds(List<String> shopCartIds) {
        this.shopCartIds = shopCartIds;
    }
}
