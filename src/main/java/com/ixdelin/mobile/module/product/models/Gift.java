/*
 * Describes a gift offer: a threshold amount and the gift products offered under it. Each
 * GiftProduct carries display fields, its stock and limit, and a checked flag. checked is the only
 * field in the file with a setter, so the buyer's choices are kept on the product objects
 * themselves.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A gift offer: over conditionsAmount (cents) the buyer may take its gift products.
 */
public class Gift {

    private int conditionsAmount;
    private List<GiftProduct> giftProducts;

    public static class GiftProduct {
        /**
         * The gift entry's own id, separate from the productId of the product it gives.
         */
        private int id;
        private int productId;
        private String productTitle;
        private String title;
        private String productCoverIcon;
        private String productSpec;
        private String productSpecDesc;
        private String unit;
        private int stock;
        /**
         * A cap kept next to stock; this class enforces no rule between the two.
         */
        private int limit;
        private boolean checked;

        public int getId() {
            return id;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getProductCoverIcon() {
            return productCoverIcon;
        }

        public String getProductSpec() {
            return productSpec;
        }

        public String getProductSpecDesc() {
            return productSpecDesc;
        }

        public String getUnit() {
            return unit;
        }

        public int getStock() {
            return stock;
        }

        public int getLimit() {
            return limit;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Ticking does not check stock or limit, so a product with zero stock can still be marked
         * here.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * An int, whereas prices elsewhere in these models are long.
     */
    public int getConditionsAmount() {
        return conditionsAmount;
    }

    public List<GiftProduct> getGiftProducts() {
        return giftProducts;
    }
}
