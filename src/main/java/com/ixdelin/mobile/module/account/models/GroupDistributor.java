/*
 * Holds one group bonus record: the team member's nickname and icon, the base, the bonus and paid
 * amounts, and when it was created.
 */
package com.ixdelin.mobile.module.account.models;

/**
 * A group bonus the member earned on a team member's order.
 */
public class GroupDistributor {

    /**
     * Every amount is kept as the whole number received, and no field is converted here.
     */
    private long groupDistributionBase;
    private String nickName;
    private long distributionMoney;
    private long payMoney;
    private String icon;
    private long createdAt;

    public long getGroupDistributionBase() {
        return groupDistributionBase;
    }

    public String getNickName() {
        return nickName;
    }

    public long getDistributionMoney() {
        return distributionMoney;
    }

    public long getPayMoney() {
        return payMoney;
    }

    public String getIcon() {
        return icon;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
