package com.ixdelin.mobile.module.common.widget.wheel.model;

/**
 * A province, city or district of the area database, as the pickers list it.
 */
public class WheelDistrictItem {

    /**
     * Public fields that the pickers read directly.
     */
    public String code;
    public String name;

    public WheelDistrictItem(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
