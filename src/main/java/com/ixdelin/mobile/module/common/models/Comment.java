/*
 * A product comment that is Serializable, so it can be passed in an Intent. billNum, productId and
 * memId can only be set. anonymous, proCustomAttrInfo, businessReply and createdAt can only be
 * read, so their values come from deserialization.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A buyer's comment on a product: score 1-5, text, pictures, and the shop's reply.
 */
public class Comment implements Serializable {

    private String billNum;
    private int productId;
    private int memId;
    private String userName;
    private boolean anonymous;
    private int score;
    private String content;
    private String proCustomAttrInfo;
    /**
     * Starts as an empty list, so getPics on a newly built comment returns an empty list rather
     * than null.
     */
    private List<String> pics = new ArrayList<>();
    private String businessReply;
    private long createdAt;

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public int getScore() {
        return score;
    }

    /**
     * There is no range check; the value is stored as given.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProCustomAttrInfo() {
        return proCustomAttrInfo;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this comment.
     */
    public List<String> getPics() {
        return pics;
    }

    public void addPics(ArrayList<String> pics) {
        // Appends to the existing pictures and keeps duplicates; a null argument throws
        // NullPointerException.
        this.pics.addAll(pics);
    }

    public String getBusinessReply() {
        return businessReply;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
