package com.ixdelin.mobile.module.product.models;

/**
 * A term of sale shown on a product.
 */
public class TermsInfo {

    /**
     * title and text have getters but no setters.
     */
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
