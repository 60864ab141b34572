package com.ixdelin.mobile.module.account.models;

/**
 * One transaction of the member's balance: its kind (useType "01".."29"), the amount (cents) and when.
 */
public class BalanceDetail {

    /**
     * A string, so "01" and "1" are different kinds: compare with equals, not as numbers.
     */
    private String useType;
    /**
     * Money amounts here are longs, so summing many of them can't overflow as ints would.
     */
    private long useBalance;
    private long createdAt;

    public String getUseType() {
        return useType;
    }

    public long getUseBalance() {
        return useBalance;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
