/*
 * Serializable so it can travel in an Intent extra under "member"; ChatActivity reads only id and
 * nickName, and the other fields have setters only.
 */
package com.ixdelin.mobile.module.support.models;

import java.io.Serializable;

/**
 * The agent a chat is with, handed to ChatActivity by the support list.
 */
public class Member implements Serializable {

    /**
     * id is the agent id ChatActivity sends and receives messages with; nickName becomes the chat
     * title.
     */
    private String id;
    private String icon;
    private String nickName;
    private boolean online;
    private String offLineAutoReplyMsg;
    private String welcomeMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOffLineAutoReplyMsg(String offLineAutoReplyMsg) {
        this.offLineAutoReplyMsg = offLineAutoReplyMsg;
    }

    public void setWelcomeMsg(String welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }
}
