package com.ixdelin.mobile.module.account.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.io.Serializable;
import java.util.List;

/**
 * An after-sale application and how far it went: for one item (productInfo, itemId its product),
 * or for the money back on a whole order (items, itemId -1).
 */
public class SaleServiceProgress implements Serializable {

    /**
     * Being Serializable, this travels whole in an Intent or Bundle; that holds only if Item
     * serializes too.
     */
    private String applyNumber;
    private String billNum;
    /** 1 and 4 waiting, 2 refused, 3 accepted. */
    private int applyProgress;
    private List<Item> items;
    private Item productInfo;
    private long createdAt;
    /**
     * -1 for the money back on a whole order: read items then, since productInfo is for one item.
     */
    private int itemId;
    private String reason;
    private List<String> pictures;

    public String getApplyNumber() {
        return applyNumber;
    }

    public String getBillNum() {
        return billNum;
    }

    public int getApplyProgress() {
        return applyProgress;
    }

    public List<Item> getItems() {
        return items;
    }

    public Item getProductInfo() {
        return productInfo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getItemId() {
        return itemId;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getPictures() {
        return pictures;
    }
}
