package com.ixdelin.mobile.module.cms.models;

/**
 * An article category of a module. The module's index tab is one without an id; flag 1 marks a
 * category whose list shows no banners. selected: the category whose tab is showing.
 */
public class CmsType {

    private String id;
    private String name;
    private String ico;
    private int flag;
    private boolean selected;

    /**
     * Lets the client make a category itself; a null id makes the module's index tab.
     */
    public CmsType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }

    public int getFlag() {
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
