package com.ixdelin.mobile.module.common.models;

/**
 * A favourite product (types 1 and 4), with the number of its reviews.
 */
public class FavorProduct extends Favor {

    /**
     * Zero when there are no reviews or the count is absent.
     */
    private int commentNum;

    public int getCommentNum() {
        return commentNum;
    }
}
