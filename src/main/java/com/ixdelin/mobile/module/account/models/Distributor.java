/*
 * Holds one commission record from the distribution records list: the distributor's name and icon,
 * the income with its type, the bill amount and when it was created.
 */
package com.ixdelin.mobile.module.account.models;

/**
 * A commission the member earned on an order: points (incomeType 1) or money (2).
 */
public class Distributor {

    private String distributorName;
    /**
     * Says what kind of value income holds.
     */
    private int incomeType;
    private long income;
    private long billMoney;
    private String distributorIcon;
    private long createdAt;

    public String getDistributorName() {
        return distributorName;
    }

    public int getIncomeType() {
        return incomeType;
    }

    public long getIncome() {
        return income;
    }

    public long getBillMoney() {
        return billMoney;
    }

    public String getDistributorIcon() {
        return distributorIcon;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
