/*
 * A country and its code, set only by deserialization since the class has no setters.
 */
package com.ixdelin.mobile.module.common.models;

public class CountryArea {

    private String country;
    private String code;

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
