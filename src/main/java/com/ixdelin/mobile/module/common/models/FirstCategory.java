/*
 * A top-level category that acts as a parent row for the expandablerecyclerview library, with its
 * second-level categories as children. The one secondary list is handed out unchanged by both
 * getSecondary and getChildList, so an edit through either shows in the other and in the
 * expandable view.
 */
package com.ixdelin.mobile.module.common.models;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class FirstCategory implements Parent<SecondCategory> {

    private int id;
    private String title;
    private boolean selected;
    private ArrayList<SecondCategory> secondary;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<SecondCategory> getSecondary() {
        return secondary;
    }

    public void setSecondary(ArrayList<SecondCategory> secondary) {
        this.secondary = secondary;
    }

    @Override
    public List<SecondCategory> getChildList() {
        // Returns the same list as getSecondary, which is null until setSecondary is called.
        return secondary;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every group starts collapsed, whatever it holds.
        return false;
    }
}
