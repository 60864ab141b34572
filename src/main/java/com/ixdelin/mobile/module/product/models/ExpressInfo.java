package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * The trace of a parcel, newest first.
 */
public class ExpressInfo {

    private List<ExpressItem> data;

    public List<ExpressItem> getData() {
        return data;
    }

    public static class ExpressItem {

        /** What happened to the parcel. */
        private String context;
        /**
         * The time is kept as the backend's text and is not parsed.
         */
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
