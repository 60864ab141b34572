package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * The backend's totals for a cart block: what its checked lines cost before and after its offers.
 */
public class BlockResult {

    private long totalAmount;
    /**
     * The discount is the difference. Example: 10000 before and 8500 after means 1500 off.
     */
    private long originalTotalAmount;
    /**
     * These are the offers that were applied to this block.
     */
    private List<Promotion> specialOfferItems;

    public long getTotalAmount() {
        return totalAmount;
    }

    public long getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public List<Promotion> getSpecialOfferItems() {
        return specialOfferItems;
    }
}
