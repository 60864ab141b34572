/*
 * The body of ApiClient.createCashier, turned into JSON by Gson. It has only setters; prices never
 * set go out as 0, and null fields are left out under Gson's defaults.
 */
package com.ixdelin.mobile.module.common.models;

public class CashierCreateRequest {

    private String memberId;
    private String mallId;
    private long payPrice;
    private long totalPrice;
    private String title;
    private String billNum;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setPayPrice(long payPrice) {
        this.payPrice = payPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }
}
