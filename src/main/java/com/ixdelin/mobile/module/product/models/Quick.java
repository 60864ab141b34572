/*
 * Read-only menu entry holding a name, an icon reference and a jump URL, exposed through getters
 * only.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * An entry of the home quick menu.
 */
public class Quick {

    private String quickName;
    private String quickIcon;
    private String jumpUrl;

    public String getQuickName() {
        return quickName;
    }

    public String getQuickIcon() {
        return quickIcon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
