/*
 * Read-only holder for one special offer: its object id, a type code, a conditions amount and a
 * preferential text. It has getters only and no setters.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A special offer a product takes part in.
 */
public class Promotion {

    private String specialOfferObjectId;
    private int type;
    private int conditionsAmount;
    private String preferential;

    public String getSpecialOfferObjectId() {
        return specialOfferObjectId;
    }

    public int getType() {
        return type;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
    }

    public String getPreferential() {
        return preferential;
    }
}
