/*
 * A custom product field with a key, text and unit; it has setters only, so nothing here reads
 * them back.
 */
package com.ixdelin.mobile.module.common.models;

public class ProductCustomField {

    private String key;
    private String text;
    private String unit;

    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
