/*
 * The flag and name of a self-shop category, read by Gson from ApiClient.getSelfShopCategory.
 */
package com.ixdelin.mobile.module.common.models;

public class CommonCategoryMongo {

    private int flag;
    private String name;

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }
}
