package com.ixdelin.mobile.module.common.models;

/**
 * The app's copyright line as the backend gives it; kept whole by CopyrightCache.
 */
public class Copyright {

    /**
     * With no getters, code here cannot read company or text alone.
     */
    private String company;
    private String text;
}
