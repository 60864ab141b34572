/*
 * Holds one member order as received: its items, amounts, payment method, status, creation time
 * and shipping. A single express company and number sit on the order itself. When orderSplitType
 * is 1, memberOrderSplitLogisticsList holds one express per part instead. Every field has only a
 * getter.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Item;
import java.util.ArrayList;
import java.util.List;

/**
 * An order of the member.
 */
public class Order {

    private List<Item> items;
    private long activityPackageFee;
    private String id;
    private String billNum;
    /**
     * total and realPrice are separate amounts; like every money field here they are long.
     */
    private long total;
    private int express;
    private long realPrice;
    private int payMethod;
    /** 1 to pay, 2 to ship, 3 shipped, 4 received, 5 reviewed, 6/7 cancelled, 8 waiting for its group, 9 group failed, 13 partly shipped. */
    private int orderStatus;
    private long freightFee;
    private long createdAt;
    private String buyerRemarks;
    /**
     * Used when the order ships in one piece; a split order's parcels are tracked through the list
     * below.
     */
    private String expressCompanyCode;
    private String expressNum;
    /** 1: shipped in parts, each with its own express. */
    private int orderSplitType;
    /**
     * Declared as ArrayList rather than List; each entry holds only a company code and a number.
     */
    private ArrayList<OrderSplit> memberOrderSplitLogisticsList;

    public List<Item> getItems() {
        return items;
    }

    public long getActivityPackageFee() {
        return activityPackageFee;
    }

    public String getId() {
        return id;
    }

    public long getTotal() {
        return total;
    }

    public int getExpress() {
        return express;
    }

    public long getRealPrice() {
        return realPrice;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getBillNum() {
        return billNum;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public long getFreightFee() {
        return freightFee;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getBuyerRemarks() {
        return buyerRemarks;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public int getOrderSplitType() {
        return orderSplitType;
    }

    public ArrayList<OrderSplit> getMemberOrderSplitLogisticsList() {
        return memberOrderSplitLogisticsList;
    }
}
