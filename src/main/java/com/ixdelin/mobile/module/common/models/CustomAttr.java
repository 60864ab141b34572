package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * One attribute of a product (colour, size, ...) and the values it can take.
 */
public class CustomAttr {

    private String text;
    /**
     * May be null; getVal returns it unchanged.
     */
    private List<ProductAttrValue> val;

    public String getText() {
        return text;
    }

    public List<ProductAttrValue> getVal() {
        return val;
    }
}
