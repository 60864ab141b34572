/*
 * Holds a product id, a count and a price, each with a getter and a setter, for a gift
 * calculation.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A product and count whose gifts are asked for.
 */
public class ProductCalcData {

    private int productId;
    private int count;
    /**
     * A long amount, like the prices in CartProductItem and PostedProduct.
     */
    private long price;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
