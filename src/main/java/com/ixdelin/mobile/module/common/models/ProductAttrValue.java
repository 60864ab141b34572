/*
 * One attribute value string, read through getVal and never assigned here.
 */
package com.ixdelin.mobile.module.common.models;

public class ProductAttrValue {

    private String val;

    public String getVal() {
        return val;
    }
}
