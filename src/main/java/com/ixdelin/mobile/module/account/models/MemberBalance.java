package com.ixdelin.mobile.module.account.models;

import java.util.List;

/**
 * The member's balance (cents) and its transactions, newest first.
 */
public class MemberBalance {

    private long balance;
    private List<BalanceDetail> results;

    public long getBalance() {
        return balance;
    }

    /**
     * Returns the list itself, so a change made to it is a change to this balance.
     */
    public List<BalanceDetail> getResults() {
        return results;
    }
}
