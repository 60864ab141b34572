/*
 * A plain holder of one cart line. Each field has a getter and a setter that store and return it
 * with no checks, so the cache decides what is valid. Primitive fields start at 0 or false until
 * set.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A cart line kept in memory (CartCache) so lists can show what is in the cart.
 */
public class CachedProduct {

    /**
     * objectId is a String and productId an int. They are separate fields, and nothing here keeps
     * them in step.
     */
    private String objectId;
    private int productId;
    /**
     * customAttrKey and attrText are set separately, and nothing in this class links the two.
     */
    private String customAttrKey;
    private String attrText;
    /**
     * count is an int and price a long. Any total is left to the caller, and setCount accepts zero
     * or negative values as given.
     */
    private int count;
    private long price;
    private String productIcon;
    private String title;
    private String freightId;
    /**
     * gift and giftId are independent: setting gift to false leaves giftId as it was.
     */
    private boolean gift;
    private int giftId;
    private int conditionsAmount;
    private boolean masterProduct;
    /**
     * specialOfferId and specialOfferType are likewise stored apart, as a String and an int.
     */
    private String specialOfferId;
    private int specialOfferType;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public String getAttrText() {
        return attrText;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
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

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFreightId() {
        return freightId;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
    }

    public void setConditionsAmount(int conditionsAmount) {
        this.conditionsAmount = conditionsAmount;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public void setMasterProduct(boolean masterProduct) {
        this.masterProduct = masterProduct;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }
}
