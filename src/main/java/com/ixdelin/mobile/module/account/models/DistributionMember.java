/*
 * Holds one team member's figures from the distribution members list: nickname, level, vendor,
 * avatar, this month's and total sales, and this month's income.
 */
package com.ixdelin.mobile.module.account.models;

/**
 * A member of the member's distribution team, with their sales and the income they brought.
 */
public class DistributionMember {

    private String nickName;
    private String level;
    private long thisMonthSale;
    private long totalSale;
    private String vendorName;
    /**
     * This month's points income is text, while the balance income below is a whole number.
     */
    private String thisMonthIntegralIncome;
    private long thisMonthBalanceIncome;
    private String icon;

    public String getNickName() {
        return nickName;
    }

    public String getLevel() {
        return level;
    }

    public long getThisMonthSale() {
        return thisMonthSale;
    }

    public long getTotalSale() {
        return totalSale;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getThisMonthIntegralIncome() {
        return thisMonthIntegralIncome;
    }

    public long getThisMonthBalanceIncome() {
        return thisMonthBalanceIncome;
    }

    public String getIcon() {
        return icon;
    }
}
