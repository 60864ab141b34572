/*
 * Holds one open group of a group-buy product as reported: the product, group price, the two head
 * counts, status, rule and partakers. createdAt, groupTimeInterval and currentSystemTime arrive
 * together, so time left can be measured against the server's clock rather than the device's.
 * status is the only field with a setter.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.GroupRule;

import java.util.List;

/**
 * An open group of a group-buy product: who joined, how many it needs, and until when
 * (createdAt plus groupTimeInterval minutes, against the server's time).
 */
public class GroupPurchase {

    private String id;
    private String productId;
    private String productTitle;
    private String productIcon;
    private long groupPrice;
    private int currentPerson;
    private int groupPerson;
    private int status;
    private GroupRule rule;
    /**
     * Time left is createdAt plus the interval minus currentSystemTime. The interval must first be
     * converted to the timestamps' unit: 30 minutes is 1 800 000 if they are in milliseconds.
     */
    private long createdAt;
    private int groupTimeInterval;
    private long currentSystemTime;
    /**
     * Each partaker has its own createdAt, separate from the group's.
     */
    private List<Partaker> partakers;

    public static class Partaker {
        private String memberIcon;
        private String memberNick;
        private long createdAt;

        public String getMemberIcon() {
            return memberIcon;
        }

        public String getMemberNick() {
            return memberNick;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public long getGroupPrice() {
        return groupPrice;
    }

    public int getCurrentPerson() {
        return currentPerson;
    }

    public int getGroupPerson() {
        return groupPerson;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets a held group take a new status without being loaded again.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public GroupRule getRule() {
        return rule;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getGroupTimeInterval() {
        return groupTimeInterval;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public List<Partaker> getPartakers() {
        return partakers;
    }
}
