package com.ixdelin.mobile.module.common;

import com.ixdelin.mobile.module.common.models.CachedProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's cart lines kept in memory once loaded, so product lists can show what is in the cart.
 */
public class CartCache {

    private static CartCache instance;

    private ArrayList<CachedProduct> cachedProducts = new ArrayList<>();
    private boolean cartLoaded;

    public static synchronized CartCache getInstance() {
        if (instance == null) {
            instance = new CartCache();
        }
        return instance;
    }

    public boolean isCartLoaded() {
        return cartLoaded;
    }

    public List<CachedProduct> getCachedProducts() {
        return cachedProducts;
    }

    public void saveCachedProducts(ArrayList<CachedProduct> products) {
        cachedProducts = products;
        cartLoaded = true;
    }
}
