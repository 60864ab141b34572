package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchServer;

import org.json.JSONObject;

/**
 * Stand-in for AMap's search SDK: a suggestion for the text typed, from Inputtips.
 */
public class Tip {

    private final String name;
    private final String address;
    private final String district;
    private final String adcode;
    private final LatLonPoint point;

    public Tip(JSONObject json) {
        name = json.optString("name");
        address = json.optString("address");
        district = json.optString("district");
        adcode = json.optString("adcode");
        point = SearchServer.point(json.optString("location"));
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
