/*
 * A gift's id and icon, read-only; nothing in this class assigns them.
 */
package com.ixdelin.mobile.module.common.models;

public class Gift {

    private String objectId;
    private String icon;

    public String getObjectId() {
        return objectId;
    }

    public String getIcon() {
        return icon;
    }
}
