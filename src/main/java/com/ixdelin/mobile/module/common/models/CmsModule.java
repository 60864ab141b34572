/*
 * Adds article display settings to the fields of Module. Every field has a plain getter and setter
 * with no checks.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * An article module from the article section of raw/custom.
 */
public class CmsModule extends Module {

    private boolean showCategory;
    /**
     * layout is a bare int, and this class gives its values no meaning.
     */
    private int layout;
    private boolean showIndex;
    private String showAlias;
    /**
     * validity is kept as text and not parsed here. forever is a separate flag, and nothing in
     * this class makes one override the other.
     */
    private String validity;
    private boolean forever;

    public boolean isShowCategory() {
        return showCategory;
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public String getShowAlias() {
        return showAlias;
    }

    public void setShowAlias(String showAlias) {
        this.showAlias = showAlias;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public boolean isForever() {
        return forever;
    }

    public void setForever(boolean forever) {
        this.forever = forever;
    }
}
