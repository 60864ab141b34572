package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * The rule of a group buy: how many make a group (floor) and the price for each size.
 */
public class GroupRule {

    /**
     * The fewest members a group needs; each PriceRule covers sizes from its own floor to its
     * ceil.
     */
    private int floor;
    private List<PriceRule> priceRules;

    public static class PriceRule {
        private int floor;
        /** -1: no upper bound. */
        private int ceil;
        /**
         * The price at that size, a long like the other prices.
         */
        private long price;

        public int getFloor() {
            return floor;
        }

        public int getCeil() {
            return ceil;
        }

        public long getPrice() {
            return price;
        }
    }

    public int getFloor() {
        return floor;
    }

    public List<PriceRule> getPriceRules() {
        return priceRules;
    }
}
