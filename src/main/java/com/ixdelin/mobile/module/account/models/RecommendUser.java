/*
 * Holds a recommended user's nickname, level name and icon; it has getters only, so nothing here
 * changes them.
 */
package com.ixdelin.mobile.module.account.models;

/**
 * A user the member recommended.
 */
public class RecommendUser {

    private String nickName;
    private String levelName;
    private String icon;

    public String getNickName() {
        return nickName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getIcon() {
        return icon;
    }
}
