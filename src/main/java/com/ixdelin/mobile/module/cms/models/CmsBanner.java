package com.ixdelin.mobile.module.cms.models;

/**
 * A banner picture at the head of an article list.
 */
public class CmsBanner {

    /**
     * Filled by Gson from the backend's answer; there is no setter.
     */
    private String bannerImageUrl;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }
}
