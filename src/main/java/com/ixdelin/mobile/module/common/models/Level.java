/*
 * A member level known only by its id, which Product.contain looks for in a product's levels.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A member level.
 */
public class Level {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
