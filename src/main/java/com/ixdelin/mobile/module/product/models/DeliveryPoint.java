/*
 * Describes one pickup point: its id, name, address, serverTime text, coordinates and distance.
 * Every field has only a getter. Because it is Serializable, Java serialization can write it, for
 * example as an Intent or Bundle extra.
 */
package com.ixdelin.mobile.module.product.models;

import java.io.Serializable;

/**
 * A pickup point where an order can be fetched.
 */
public class DeliveryPoint implements Serializable {

    private String objectId;
    private String name;
    private String address;
    private String serverTime;
    private double latitude;
    private double longitude;
    private double distance;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getServerTime() {
        return serverTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }
}
