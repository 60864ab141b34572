/*
 * A custom order field: a key, a display text and a require flag, each with a setter and a getter.
 */
package com.ixdelin.mobile.module.common.models;

public class OrderCustomField {

    private String key;
    private String text;
    /**
     * false by default, so a field stays optional until setRequire(true) is called.
     */
    private boolean require;

    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public boolean isRequire() {
        return require;
    }
}
