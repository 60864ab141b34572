package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Item;
import java.util.List;

/**
 * An order of the member.
 */
public class Order {

    private List<Item> items;
    private long activityPackageFee;
    private String id;
    private String billNum;
    private long total;
    private int express;
    private long realPrice;
    private int payMethod;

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
}
