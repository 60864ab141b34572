/*
 * A registry entry for one screen of the app: its module key and order, the fragment or activity
 * class to open by full name, its titles and content, an icon resource and flags for hiding the
 * title, nav title or bar. An entry is either built empty and filled by setters, or built by the
 * full constructor, which fills the common fields and leaves navTitle, content, hiddenNavTitle and
 * hideBar at their defaults. It implements Serializable, and every field is a primitive or a
 * String, so an entry can be written whole.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * One entry of the app's module registry: a tab, a "More" row or a launcher cell.
 */
public class Module implements Serializable {

    private String module;
    private int order;
    private String tag;
    private String fragmentClassFullName;
    private String activityClassFullName;
    private String title;
    private String tabTitle;
    private String navTitle;
    private String content;
    /**
     * 0 when never set.
     */
    private int drawableResID;
    private boolean hiddenTitle;
    private boolean hiddenNavTitle;
    private boolean hideBar;

    /**
     * Leaves every field at its default: null strings, 0 numbers and false flags.
     */
    public Module() {
    }

    public Module(String module, int order, String fragmentClassFullName, String activityClassFullName,
                  String title, String tabTitle, int drawableResID, boolean hiddenTitle) {
        this.module = module;
        this.order = order;
        // The tag starts as the module key, so tag and module match until setTag changes one of
        // them.
        this.tag = module;
        this.fragmentClassFullName = fragmentClassFullName;
        this.activityClassFullName = activityClassFullName;
        this.title = title;
        this.tabTitle = tabTitle;
        this.drawableResID = drawableResID;
        this.hiddenTitle = hiddenTitle;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTag(String tag) {
        // tag can be set but has no getter in this class.
        this.tag = tag;
    }

    public String getFragmentClassFullName() {
        return fragmentClassFullName;
    }

    public void setFragmentClassFullName(String fragmentClassFullName) {
        this.fragmentClassFullName = fragmentClassFullName;
    }

    public String getActivityClassFullName() {
        return activityClassFullName;
    }

    public void setActivityClassFullName(String activityClassFullName) {
        this.activityClassFullName = activityClassFullName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The bottom tab's label; modules loaded from raw/custom use their title.
     */
    public String getTabTitle() {
        // Falls back only on null: an empty tabTitle "" wins even when title is "Cart", while a
        // null tabTitle gives "Cart".
        return tabTitle == null ? title : tabTitle;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDrawableResID() {
        return drawableResID;
    }

    public void setDrawableResID(int drawableResID) {
        this.drawableResID = drawableResID;
    }

    public boolean isHiddenTitle() {
        return hiddenTitle;
    }

    public void setHiddenTitle(boolean hiddenTitle) {
        this.hiddenTitle = hiddenTitle;
    }

    public void setHiddenNavTitle(boolean hiddenNavTitle) {
        // Like tag, hiddenNavTitle can be set but not read back through this class.
        this.hiddenNavTitle = hiddenNavTitle;
    }

    public boolean isHideBar() {
        return hideBar;
    }

    public void setHideBar(boolean hideBar) {
        this.hideBar = hideBar;
    }
}
