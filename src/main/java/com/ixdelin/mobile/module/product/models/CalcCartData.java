/*
 * Carries a block's lines with its offer id and type, the same three fields CartBlock has. It has
 * setters and no getters, so it is filled field by field and read only outside this class.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A cart block whose totals are asked for.
 */
public class CalcCartData {

    private List<CartProductItem> products;
    private String specialOfferId;
    private int specialOfferType;

    public void setProducts(List<CartProductItem> products) {
        this.products = products;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }
}
