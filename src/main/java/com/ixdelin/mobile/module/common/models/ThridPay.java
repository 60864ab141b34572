/*
 * Holds one pay channel as the backend describes it: an icon, a display name, a key and a url.
 * Each field is read through a getter and has no setter.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A third-party pay channel offered by the backend.
 */
public class ThridPay {

    private String icon;
    private String channelName;
    private String channelKey;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getUrl() {
        return url;
    }
}
