/*
 * Holds the backend's fee breakdown for a pending order as a list of ItemsResult. Each entry gives
 * the price to pay and freight, the caps on points, balance, prepaid card and vouchers, the
 * voucher count, and the discounts applied. The order-wide points total and the points-per-yuan
 * rate sit on the outer object. setItemsResult is the only setter, so the list can only be
 * replaced as a whole.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * The backend's reckoning of an order about to be placed: per freight group, what it costs and
 * what vouchers, points, balance and prepaid card may take off (amounts in cents).
 */
public class OrderFee {

    /**
     * Entries are read in list order; nothing here ties an entry to its group other than its
     * position.
     */
    private List<ItemsResult> itemsResult;
    private long totalIntegral;
    /**
     * Points worth one yuan: at 100, 500 points are 5 yuan, which is 500 cents. A rate of 0 has to
     * be checked before it is used as a divisor.
     */
    private int integralForOneYuan;

    public static class ItemsResult {
        /**
         * The amount left to pay for this entry, beside freightFee and the discount fields below.
         */
        private long realPrice;
        private long freightFee;
        private long maxIntegral;
        private long availableIntegral;
        private long maxBalance;
        private long maxPrepay;
        private int availableVoucherCount;
        private long maxVoucherFee;
        private long specialOfferFee;
        private long activityPackageFee;
        private long memberDiscountFee;
        private long levelDiscountFee;

        public long getRealPrice() {
            return realPrice;
        }

        public long getFreightFee() {
            return freightFee;
        }

        public long getMaxIntegral() {
            return maxIntegral;
        }

        public long getAvailableIntegral() {
            return availableIntegral;
        }

        public long getMaxBalance() {
            return maxBalance;
        }

        public long getMaxPrepay() {
            return maxPrepay;
        }

        public int getAvailableVoucherCount() {
            return availableVoucherCount;
        }

        public long getMaxVoucherFee() {
            return maxVoucherFee;
        }

        public long getSpecialOfferFee() {
            return specialOfferFee;
        }

        public long getActivityPackageFee() {
            return activityPackageFee;
        }

        public long getMemberDiscountFee() {
            return memberDiscountFee;
        }

        public long getLevelDiscountFee() {
            return levelDiscountFee;
        }
    }

    public List<ItemsResult> getItemsResult() {
        return itemsResult;
    }

    public void setItemsResult(List<ItemsResult> itemsResult) {
        this.itemsResult = itemsResult;
    }

    public long getTotalIntegral() {
        return totalIntegral;
    }

    public int getIntegralForOneYuan() {
        return integralForOneYuan;
    }
}
