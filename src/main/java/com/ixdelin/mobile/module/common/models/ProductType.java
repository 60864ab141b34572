/*
 * A top-level product type's id, title, icon and count of second-level categories, plus four
 * boolean flags, all exposed read-only through getters. Nothing in the class assigns a field, so
 * each keeps whatever value it was given when built.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A top-level product type (category) of the shop.
 */
public class ProductType {

    private int id;
    private String title;
    private String icon;
    private int secondCount;
    private boolean allCategory;
    private boolean hide;
    private boolean recommend;
    private boolean banner;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getSecondCount() {
        // An int count that stays 0 when never assigned.
        return secondCount;
    }

    public boolean isAllCategory() {
        return allCategory;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isBanner() {
        return banner;
    }
}
