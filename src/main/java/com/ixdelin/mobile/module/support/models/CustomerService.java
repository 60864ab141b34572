/*
 * Plain data object for one agent row, filled from the backend answer and exposed through getters
 * only; nothing here changes it after creation.
 */
package com.ixdelin.mobile.module.support.models;

/**
 * A customer-service agent as the support list shows it, with the signed-in member's
 * conversation state (unread agent messages, the time of the last message; 0 when none).
 */
public class CustomerService {

    private String objectId;
    private String name;
    private String icon;
    private String description;
    private boolean online;
    /**
     * SupportFragment ORs this flag across all agents to decide the support module's unread state.
     */
    private boolean hasUnreadMessage;
    private long lastMessageTs;
    /**
     * updatedAt is kept as a string, separate from the numeric lastMessageTs.
     */
    private String updatedAt;
    /**
     * Each message text has its own enable flag: offLineAutoReplyMsg goes with
     * offLineAutoReplyMsgEnable, and welcomeMsg goes with welcomeMsgEnable.
     */
    private boolean offLineAutoReplyMsgEnable;
    private String offLineAutoReplyMsg;
    private boolean welcomeMsgEnable;
    private String welcomeMsg;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public long getLastMessageTs() {
        return lastMessageTs;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isOffLineAutoReplyMsgEnable() {
        return offLineAutoReplyMsgEnable;
    }

    public String getOffLineAutoReplyMsg() {
        return offLineAutoReplyMsg;
    }

    public boolean isWelcomeMsgEnable() {
        return welcomeMsgEnable;
    }

    public String getWelcomeMsg() {
        return welcomeMsg;
    }
}
