/*
 * Read-only member discount: an id, the member level's name and a float discount value, all with
 * getters only.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A member discount on a product.
 */
public class VipDiscount {

    private String memberDiscountId;
    private String levelName;
    private float discount;

    public String getMemberDiscountId() {
        return memberDiscountId;
    }

    public String getLevelName() {
        return levelName;
    }

    public float getDiscount() {
        return discount;
    }
}
