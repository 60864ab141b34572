/*
 * An Area that carries the list of Quick menu entries it shows.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

public class QuickArea extends Area {

    private List<Quick> quicks;

    public List<Quick> getQuicks() {
        return quicks;
    }
}
