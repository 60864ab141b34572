package com.ixdelin.mobile.module.account.models;

/**
 * A prepaid card of the member.
 */
public class PrePayCardInfo {

    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
