package com.ixdelin.mobile.module.product.models;

/**
 * One area of the product home page; recommendArea says which kind.
 */
public class Area {

    /**
     * This is the backend's name for the kind; subclasses such as BannerArea and ArticleArea carry
     * each kind's data.
     */
    private String recommendArea;
    private String alias;
    private String aliasUrl;
    private String defaultName;

    public String getRecommendArea() {
        return recommendArea;
    }

    public String getAlias() {
        return alias;
    }

    public String getAliasUrl() {
        return aliasUrl;
    }

    public String getDefaultName() {
        return defaultName;
    }
}
