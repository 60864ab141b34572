package com.ixdelin.mobile.module.account.models;

/**
 * A member level for sale: its name, how long it lasts (ms; negative = for good) and its price (cents).
 */
public class MemberLevel {

    private int id;
    private String name;
    /**
     * Check the sign before adding this to a time: a negative value means the level never ends.
     */
    private long expireTime;
    /**
     * In cents, as an int.
     */
    private int amount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getAmount() {
        return amount;
    }
}
