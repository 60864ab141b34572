/*
 * Holds one cart line as received: its ids, the product's display data, price and count, its offer
 * and gift links, and the limits on buying it (stock, minimum, step and purchase limit). Only
 * count, checked and specialOfferType have setters, so these are the values that can change on a
 * loaded line; every other field is read as delivered.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A line of the member's cart as the backend keeps it.
 */
public class CartProductItem {

    /**
     * The line's own id, a String, unlike the int productId.
     */
    private String objectId;
    private int productId;
    private String customAttrKey;
    private String attrText;
    private int count;
    private long price;
    private String productIcon;
    private String title;
    private String freightId;
    /**
     * gift, giftId and conditionsAmount are the same three fields that PostedProduct carries, so a
     * gift line can be copied across field for field.
     */
    private boolean gift;
    private int giftId;
    private int conditionsAmount;
    private boolean masterProduct;
    private String specialOfferId;
    private int specialOfferType;
    private int stock;
    private boolean limitBuy;
    private int limitBuyNumber;
    private boolean valid;
    private boolean checked;
    private boolean needPost;
    private String unit;
    private int minBuyNumber;
    private int addNumber;
    private boolean integralExchangePermit;

    public String getObjectId() {
        return objectId;
    }

    public int getProductId() {
        return productId;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getAttrText() {
        return attrText;
    }

    public int getCount() {
        return count;
    }

    public long getPrice() {
        return price;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getFreightId() {
        return freightId;
    }

    public boolean isGift() {
        return gift;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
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

    /**
     * Only the type can be changed; specialOfferId has no setter, so the offer id stays as
     * received.
     */
    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }

    /**
     * Checks nothing against stock, minBuyNumber, addNumber or limitBuyNumber; any int, zero or
     * negative included, is stored as is.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getStock() {
        return stock;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Ticking a line locally changes only this flag; nothing here checks valid first.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public String getUnit() {
        return unit;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }
}
