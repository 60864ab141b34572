package com.ixdelin.mobile.module.common.models;

/**
 * A favourite reservation (types 0 and 3), with its subtitle.
 */
public class FavorReserve extends Favor {

    /**
     * May be null when there is no subtitle.
     */
    private String subTitle;

    public String getSubTitle() {
        return subTitle;
    }
}
