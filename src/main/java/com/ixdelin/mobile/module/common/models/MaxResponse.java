package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class MaxResponse<T> {

    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
