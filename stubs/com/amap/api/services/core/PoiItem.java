package com.amap.api.services.core;

import org.json.JSONObject;

/**
 * Stand-in for AMap's search SDK: a place found by PoiSearch.
 */
public class PoiItem {

    private final String title;
    private final String snippet;
    private final String adCode;
    private final String cityName;
    private final LatLonPoint latLonPoint;

    public PoiItem(JSONObject json) {
        title = json.optString("name");
        snippet = json.optString("address");
        adCode = json.optString("adcode");
        cityName = json.optString("cityname");
        latLonPoint = SearchServer.point(json.optString("location"));
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
