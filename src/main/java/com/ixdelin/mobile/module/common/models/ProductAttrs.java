package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;

/**
 * One combination of attribute values of a product, with its own price, stock and picture.
 */
public class ProductAttrs {

    private ArrayList<String> attrs;
    private ArrayList<String> ids;
    private String image;
    private long price;
    private int stock;

    public ArrayList<String> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<String> attrs) {
        this.attrs = attrs;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public String getImage() {
        return image;
    }

    public long getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    /** The same combination of attribute values. */
    @Override
    public boolean equals(Object o) {
        // Only attrs decides equality, in list order; price, stock, image and ids are ignored.
        // With attrs null the result is always false.
        return o instanceof ProductAttrs && attrs != null && attrs.equals(((ProductAttrs) o).attrs);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null attrs hashes to 0.
        return attrs == null ? 0 : attrs.hashCode();
    }
}
