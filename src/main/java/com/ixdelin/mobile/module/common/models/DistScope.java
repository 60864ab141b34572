/*
 * A point given as public longitude and latitude doubles that any caller can write.
 */
package com.ixdelin.mobile.module.common.models;

public class DistScope {

    public double longitude;
    public double latitude;
}
