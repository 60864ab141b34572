package com.ixdelin.mobile.module.account.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;

/**
 * A member's order as the after-sale service lists it: its items and where its after-sale stands.
 */
public class Order {

    private String id;
    private String billNum;
    private int payMethod;
    private String mallId;
    /** 3 shipped, 4 received, 5 reviewed, 6 cancelled by the member, 7 by the shop, 12 shopped. */
    private int orderStatus;
    private long createdAt;
    /** 0 none; 2 once an application for the whole order was made. */
    private int afterSaleStatus;
    private List<Item> items;

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getMallId() {
        return mallId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * The only setter, so orderStatus is the one field that can change after parsing.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getAfterSaleStatus() {
        return afterSaleStatus;
    }

    /**
     * Returns the list itself; a change to it changes the order.
     */
    public List<Item> getItems() {
        return items;
    }
}
