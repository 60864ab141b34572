/*
 * One member-centre menu entry, filled field by field through setters. Only page can be read back
 * through this class.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;

/**
 * One entry of the member centre menu (member_menu in raw/custom).
 */
public class MemberMenuItem {

    private String icon;
    private String name;
    private String oname;
    private String page;
    private boolean visible;
    private boolean split;
    private int type;
    private ArrayList<Integer> levelBlackName;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public String getPage() {
        // page is the only field with a getter; icon, name, oname, visible, split, type and
        // levelBlackName can be set but not read here.
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevelBlackName(ArrayList<Integer> levelBlackName) {
        this.levelBlackName = levelBlackName;
    }
}
