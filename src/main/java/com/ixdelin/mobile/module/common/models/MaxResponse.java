package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class MaxResponse<T> {

    /**
     * Only one page; compare its size with count to know whether more remain.
     */
    private List<T> results;
    /** All the matches, of which results is one page. */
    private int count;

    public List<T> getResults() {
        return results;
    }

    public int getCount() {
        return count;
    }
}
