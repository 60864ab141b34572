package com.ixdelin.mobile.module.account.models;

/**
 * A package of points for sale: its points, title, icon and price (cents).
 */
public class BuyPoint {

    private String objectId;
    private String title;
    private String icon;
    /**
     * The points the package gives, as an int, while IntegralRank holds points as a long.
     */
    private int integral;
    /**
     * In cents and an int: 199 means 1.99, and the most it can hold is 2147483647.
     */
    private int price;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getIntegral() {
        return integral;
    }

    public int getPrice() {
        return price;
    }
}
