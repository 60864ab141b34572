package com.ixdelin.mobile.module.account.models;

import java.io.Serializable;

/**
 * A message of the member's message centre; createdAt is an ISO time in UTC.
 */
public class MessageInfo implements Serializable {

    private String id;
    private int type;
    /**
     * An ISO string rather than the long times of the other models: parse it as UTC before
     * comparing or sorting.
     */
    private String createdAt;
    private String content;
    private boolean read;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }
}
