package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Product;
import java.util.List;

/**
 * A home area of products; showType 1 list, 2 grid, 3 list, 4 row.
 */
public class ProductArea extends Area {

    /**
     * No setters or constructor are shown, so showType, background and products are only read
     * through these getters.
     */
    private int showType;
    private String background;
    private List<Product> products;

    public int getShowType() {
        return showType;
    }

    public String getBackground() {
        return background;
    }

    public List<Product> getProducts() {
        return products;
    }
}
