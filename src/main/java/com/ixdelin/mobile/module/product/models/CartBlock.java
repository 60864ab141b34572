/*
 * Groups cart lines under one offer, together with that offer's gift lines, its offer items and
 * its totals. Every field except blockResult has only a getter. blockResult also has a setter, so
 * newly computed totals can be put on a block that has already been built.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A block of the cart: the lines under one offer (specialOfferType 5 is a package).
 */
public class CartBlock {

    private List<CartProductItem> products;
    private String specialOfferId;
    private int specialOfferType;
    private List<CartProductItem> gifts;
    private List<Promotion> specialOfferItems;
    private BlockResult blockResult;
    /**
     * A package total held apart from the amounts in blockResult.
     */
    private long totalActivityPackagePrice;

    public List<CartProductItem> getProducts() {
        return products;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public List<CartProductItem> getGifts() {
        return gifts;
    }

    public List<Promotion> getSpecialOfferItems() {
        return specialOfferItems;
    }

    public BlockResult getBlockResult() {
        return blockResult;
    }

    public void setBlockResult(BlockResult blockResult) {
        this.blockResult = blockResult;
    }

    public long getTotalActivityPackagePrice() {
        return totalActivityPackagePrice;
    }
}
