package com.ixdelin.mobile.module.common.util;

public class ShareUrls {

    /** The default share site of an app; %s is the app id. */
    public static final String URL_FORMAT = "https://%s.ixdelin.cn";
}
