/*
 * A second-level category's id, flag, name, icon and product count, all read-only, plus a selected
 * flag that is its only mutable state.
 */
package com.ixdelin.mobile.module.common.models;

public class SecondCategory {

    private int id;
    private int flag;
    private String name;
    /**
     * Starts false. FirstCategory hands out its children list unchanged, so the same objects are
     * shared and a change shows wherever they are listed.
     */
    private boolean selected;
    private String icon;
    private int prodCount;

    public int getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIcon() {
        return icon;
    }

    public int getProdCount() {
        return prodCount;
    }
}
