/*
 * Carries one product line with the data later steps need: identity and variant, display data,
 * price and original price, count and stock, payment flags for balance, prepaid card and points,
 * purchase limits, gift and offer links, type tags and a group id. Two instances are equal when id
 * and customAttrKey match, whatever their count, price or checked state. A list or set therefore
 * treats the same variant added twice as one line. Because it is Serializable and mutable, it can
 * be passed on with Java serialization and changed afterwards.
 */
package com.ixdelin.mobile.module.product.models;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product line handed to the order confirmation (buy now) and kept in the local cart.
 */
public class ProductData implements Serializable {

    private String id;
    private String title;
    private String imageUrl;
    /**
     * price and originalPrice are both long; this class sets no rule between them, such as one
     * being at most the other.
     */
    private long price;
    private long originalPrice;
    private int count;
    private String unit;
    private int stock;
    /**
     * An int kept next to stock; nothing in this class reads it to limit count.
     */
    private int stockControl;
    private boolean valid;
    private String customAttrKey;
    private String attrText;
    private String attrContent;
    private String label;
    private String freightId;
    /**
     * Not part of equals or hashCode, so ticking a line does not change its identity.
     */
    private boolean checked;
    private boolean needPost;
    private boolean panic;
    private boolean hideBalancePay;
    private boolean supportPrepayCard;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private boolean limitBuy;
    private int limitBuyNumber;
    private String serialNumber;
    private boolean gift;
    private int giftId;
    private String specialOfferId;
    private int specialOfferType;
    /**
     * ArrayList is Serializable, so this field is written with the object as long as its Strings
     * are.
     */
    private ArrayList<String> type;
    private int groupId;
    private boolean masterProduct;

    /** The same product in the same attributes. */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false; an instance of a subclass can
        // still equal a ProductData.
        if (!(o instanceof ProductData)) {
            return false;
        }
        ProductData other = (ProductData) o;
        // TextUtils.equals treats two nulls as equal, so two lines with no id and no customAttrKey
        // are equal. Count, price, checked and every other field are ignored.
        return TextUtils.equals(id, other.id) && TextUtils.equals(customAttrKey, other.customAttrKey);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal objects hash alike. A null
        // appears as the text "null": id 12 with no key hashes "12/null". Id "1/2" with key "x"
        // and id "1" with key "2/x" both give "1/2/x", so they share a hash but stay unequal.
        return (id + "/" + customAttrKey).hashCode();
    }

    public String getId() {
        return id;
    }

    /**
     * id is part of equals and hashCode. Changing it while the object is in a HashSet or is a
     * HashMap key leaves it stored under its old hash, where lookups no longer find it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getCount() {
        return count;
    }

    /**
     * No bound against stock, limitBuyNumber or zero is applied; any int is stored, and equality
     * does not change.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    /**
     * customAttrKey is part of equals and hashCode, with the same hashed-collection rule as setId.
     */
    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public String getAttrText() {
        return attrText;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public String getAttrContent() {
        return attrContent;
    }

    public void setAttrContent(String attrContent) {
        this.attrContent = attrContent;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFreightId() {
        return freightId;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Flipping this leaves equals and hashCode unchanged, so a line can stay in a hashed
     * collection while it is ticked or unticked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public void setNeedPost(boolean needPost) {
        this.needPost = needPost;
    }

    public boolean isPanic() {
        return panic;
    }

    public void setPanic(boolean panic) {
        this.panic = panic;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public void setHideBalancePay(boolean hideBalancePay) {
        this.hideBalancePay = hideBalancePay;
    }

    public boolean isSupportPrepayCard() {
        return supportPrepayCard;
    }

    public void setSupportPrepayCard(boolean supportPrepayCard) {
        this.supportPrepayCard = supportPrepayCard;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public void setIntegralExchangePermit(boolean integralExchangePermit) {
        this.integralExchangePermit = integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public void setIntegralExchangeScale(int integralExchangeScale) {
        this.integralExchangeScale = integralExchangeScale;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public void setLimitBuy(boolean limitBuy) {
        this.limitBuy = limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public void setLimitBuyNumber(int limitBuyNumber) {
        this.limitBuyNumber = limitBuyNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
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

    /**
     * giftId is set together with setGift; ProductData has no conditionsAmount, unlike
     * PostedProduct.
     */
    public void setGiftId(int giftId) {
        this.giftId = giftId;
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

    public ArrayList<String> getType() {
        return type;
    }

    public void setType(ArrayList<String> type) {
        this.type = type;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * An int group id, separate from the String id used for equality.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public void setMasterProduct(boolean masterProduct) {
        this.masterProduct = masterProduct;
    }
}
