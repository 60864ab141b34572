/*
 * One line of an order: the product, its title and cover, price and count, the chosen attribute
 * key and text, gift and master-product flags, offer, category and group data, and shipping and
 * after-sale status. Every field is private with only a getter, so nothing in this class changes a
 * line once it is built. It implements Serializable; Java serialization succeeds because every
 * field is a primitive or a String.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A line of an order.
 */
public class Item implements Serializable {

    private int productId;
    private String title;
    private String coverIcon;
    private long price;
    private int count;
    private String customAttrKey;
    private String customAttrInfo;
    private boolean gift;
    private boolean masterProduct;
    private String specialOfferId;
    private int specialOfferType;
    private String categories;
    private int groupId;
    private int deliverStatus;
    /** After-sale service of the line: "0" none, "1" applied, "2" refused (may apply again). */
    private String saleServiceStatus;

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public long getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getCustomAttrInfo() {
        return customAttrInfo;
    }

    public boolean isGift() {
        return gift;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public String getCategories() {
        return categories;
    }

    public int getGroupId() {
        return groupId;
    }

    /** 1 once the line has been shipped (an order shipped in parts). */
    public int getDeliverStatus() {
        return deliverStatus;
    }

    public String getSaleServiceStatus() {
        // Held as text, so callers compare against "0", "1" and "2" as strings; 1 and "1" never
        // match.
        return saleServiceStatus;
    }
}
