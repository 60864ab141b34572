package com.ixdelin.mobile.module.common.models;

/**
 * An article as the routers see it: only its type decides the screen (2 pictures, 3 video).
 */
public class Cms {

    /**
     * Kept as a plain int, so values other than 2 and 3 pass through unchecked.
     */
    private int type;

    public int getType() {
        return type;
    }
}
