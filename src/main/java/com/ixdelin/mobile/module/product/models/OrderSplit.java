package com.ixdelin.mobile.module.product.models;

/**
 * A part of an order shipped on its own, with its express.
 */
public class OrderSplit {

    private String expressCompanyCode;
    /**
     * There are no setters, so both values are only read through the getters.
     */
    private String expressNum;

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }
}
