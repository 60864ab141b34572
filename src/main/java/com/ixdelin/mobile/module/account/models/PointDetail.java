package com.ixdelin.mobile.module.account.models;

/**
 * One entry of the member's points history: its kind (integralType "00".."40"), the points and when.
 */
public class PointDetail {

    /**
     * A string, so "01" and "1" are different kinds: compare with equals.
     */
    private String integralType;
    /** For a daily sign-in: the days signed in a row. */
    private int currentNum;
    private long createdAt;
    /**
     * An int, while IntegralRank holds points as a long.
     */
    private int integral;

    public String getIntegralType() {
        return integralType;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getIntegral() {
        return integral;
    }
}
