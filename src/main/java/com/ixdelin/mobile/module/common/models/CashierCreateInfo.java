/*
 * The answer of ApiClient.createCashier. With no setters, it is filled only by Gson, and fields
 * missing from the JSON stay 0 or null.
 */
package com.ixdelin.mobile.module.common.models;

public class CashierCreateInfo {

    private int id;
    private String billNum;
    private long payPrice;
    private String cashierName;
    private String mallId;
    private String mallName;

    public int getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getMallId() {
        return mallId;
    }

    public String getMallName() {
        return mallName;
    }
}
