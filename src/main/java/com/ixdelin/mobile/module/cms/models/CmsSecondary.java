package com.ixdelin.mobile.module.cms.models;

/**
 * A sub-category, heading its articles in a category's list.
 */
public class CmsSecondary {

    /**
     * Shown on the heading row above this sub-category's articles.
     */
    private String name;

    public String getName() {
        return name;
    }
}
