/*
 * Holds one comment's data, where only the like flag and like count can change, through setIsZan,
 * addZan and minusZan.
 */
package com.ixdelin.mobile.module.cms.models;

/**
 * A comment on an article, with its likes; isZan says the member likes it.
 */
public class Reply {

    private String id;
    private String userId;
    private String nickname;
    private String ico;
    private String content;
    private long createdAt;
    private boolean isZan;
    private int zanCount;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIco() {
        return ico;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setIsZan(boolean isZan) {
        this.isZan = isZan;
    }

    public int getZanCount() {
        return zanCount;
    }

    /**
     * Only the count changes here; callers set isZan separately to keep the two in step.
     */
    public void addZan() {
        zanCount++;
    }

    public void minusZan() {
        // There is no floor, so extra calls can push the count below zero.
        zanCount--;
    }
}
