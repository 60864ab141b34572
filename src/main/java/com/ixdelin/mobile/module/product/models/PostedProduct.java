/*
 * Holds one product line to send to the cart: product and variant, count, price and display data,
 * freight group, gift and offer links, and a package price. Unlike CartProductItem it has no cart
 * line id, and most fields have both a getter and a setter. activityPackagePrice has only a
 * setter, so nothing in this class reads it back.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A product line sent to the cart.
 */
public class PostedProduct {

    /**
     * An int, the same type as CartProductItem's productId, so a line can be matched or copied
     * across.
     */
    private int productId;
    /**
     * Together with productId it picks the variant; attrText is the text shown for it.
     */
    private String customAttrKey;
    private String attrText;
    private int count;
    /**
     * A long amount like the other money fields; this class does not recompute it from count.
     */
    private long price;
    private String productIcon;
    private String title;
    private String freightId;
    private boolean gift;
    private int giftId;
    private int conditionsAmount;
    /**
     * Marks the line that a package or offer is built around. It is set alongside specialOfferId
     * and specialOfferType.
     */
    private boolean masterProduct;
    private String specialOfferId;
    private int specialOfferType;
    private long activityPackagePrice;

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

    public int getGiftId() {
        return giftId;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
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

    /**
     * Write-only here; the value is carried out with the object and never read inside this class.
     */
    public void setActivityPackagePrice(long activityPackagePrice) {
        this.activityPackagePrice = activityPackagePrice;
    }

    /**
     * gift, giftId and conditionsAmount describe a gift line. A plain line leaves them at Java's
     * defaults of false, 0 and 0.
     */
    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setConditionsAmount(int conditionsAmount) {
        this.conditionsAmount = conditionsAmount;
    }
}
