/*
 * A shop category as ApiClient.getShopCategory decodes it; outside Gson its fields can only be
 * read.
 */
package com.ixdelin.mobile.module.common.models;

public class Category {

    private int id;
    private String name;
    private String mallObjectId;
    private boolean hasSecond;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMallObjectId() {
        return mallObjectId;
    }

    public boolean hasSecond() {
        return hasSecond;
    }
}
