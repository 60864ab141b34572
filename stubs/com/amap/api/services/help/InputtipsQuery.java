package com.amap.api.services.help;

/**
 * Stand-in for AMap's search SDK: the text typed, and the city to look in (empty: anywhere).
 */
public class InputtipsQuery {

    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
