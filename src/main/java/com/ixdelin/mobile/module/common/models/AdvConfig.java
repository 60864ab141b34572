package com.ixdelin.mobile.module.common.models;

/**
 * The splash advertisement: its image url, whether it shows, and the minutes in the background
 * after which it shows again.
 */
public class AdvConfig {

    /**
     * When false the splash is not shown from this config.
     */
    private String url;
    private boolean enabled;
    /**
     * getInterval returns the stored value as it is, so zero or a negative number passes through.
     */
    private int interval;

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getInterval() {
        return interval;
    }
}
