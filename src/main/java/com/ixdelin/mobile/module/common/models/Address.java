/*
 * Holds one saved address as Gson reads it from the addresses answer. Being Serializable, it can
 * be passed between screens in an Intent or Bundle.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class Address implements Serializable {

    private String id;
    private String name;
    private String tel;
    private String building;
    private String street;
    private String zoneAddress;
    /**
     * An Integer, so a missing zone code stays null rather than 0; callers that unbox it must
     * check for null first.
     */
    private Integer zoneCode;
    /**
     * Plain doubles, so coordinates absent from the JSON read as 0.0 and can't be told apart from
     * a real zero.
     */
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZoneAddress() {
        return zoneAddress;
    }

    public void setZoneAddress(String zoneAddress) {
        this.zoneAddress = zoneAddress;
    }

    public Integer getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(Integer zoneCode) {
        this.zoneCode = zoneCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
