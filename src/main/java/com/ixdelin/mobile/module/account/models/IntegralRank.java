package com.ixdelin.mobile.module.account.models;

/**
 * A place in the points ranking: who, with their avatar, and their points.
 */
public class IntegralRank {

    private String nickName;
    private String icon;
    /**
     * A long, unlike the int points of PointDetail and BuyPoint: widen those when comparing, don't
     * narrow this.
     */
    private long integral;

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public long getIntegral() {
        return integral;
    }
}
