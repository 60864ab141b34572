package com.ixdelin.mobile.module.common.models;

/**
 * A way to deliver (express code, see DeliveryTypeText) and its name.
 */
public class FreightMode {

    /**
     * Its display text comes from DeliveryTypeText; alias is a separate name given here.
     */
    private int express;
    private String alias;

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
