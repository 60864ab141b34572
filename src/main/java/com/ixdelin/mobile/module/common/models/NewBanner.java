/*
 * A banner's name, image, sort key and tap target, exposed read-only. Each kind of target sits in
 * its own field, so a reader checks bannerTypes first and then reads the one matching field, which
 * may be null for the others. product and shop share the Target type, which carries nothing but an
 * id, while custom carries a URL separate from jumpUrl.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A banner of the home page or a category: its picture and what a tap opens (bannerTypes 1 category, 2 product, 3 custom link, 4 shop).
 */
public class NewBanner {

    private String bannerName;
    private String bannerImageUrl;
    private int bannerTypes;
    private String jumpUrl;
    private int sort;
    private Category category;
    private Target product;
    private Custom custom;
    private Target shop;

    public static class Category {
        private String id;
        /** 1: open the list of all product types. */
        private int jump;

        public String getId() {
            return id;
        }

        public int getJump() {
            return jump;
        }
    }

    /**
     * Used for both the product and the shop target; it holds only an id string.
     */
    public static class Target {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class Custom {
        private String urlStr;

        public String getUrlStr() {
            return urlStr;
        }
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public int getBannerTypes() {
        return bannerTypes;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getSort() {
        // An int the class only stores; any ordering by it happens elsewhere.
        return sort;
    }

    public Category getCategory() {
        return category;
    }

    public Target getProduct() {
        return product;
    }

    public Custom getCustom() {
        return custom;
    }

    public Target getShop() {
        return shop;
    }
}
