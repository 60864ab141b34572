/*
 * A product record with its catalogue data, prices and stock, sale and comment counts, buy limits,
 * the panic and group fields, member levels and member prices, attribute combinations, freight,
 * categories and videos. Nearly everything is read-only: panicStatus and groupBegin are the only
 * fields with setters. hasLevels and contain are the only logic, and both read the levels list.
 * Prices share one unit (cents) and times share one unit (milliseconds), so serverTime can be
 * compared directly with panicBegin, panicEnd, groupBegin and groupEnd.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A product as the backend lists it; prices are in cents, times in ms.
 */
public class Product {

    private String id;
    private String title;
    private String coverIcon;
    private List<String> icons;
    private String widePic;
    private long price;
    private long originalPrice;
    private String unit;
    private int stock;
    private int stockControl;
    private boolean valid;
    private int subscript;
    private List<String> tag;
    private int saleCount;
    private int baseSaleCount;
    private int commentNum;
    private float goodScale;
    private int marketingType;
    private int promotionType;
    private double distributionBenefits;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private boolean limitBuy;
    private int limitBuyNumber;
    private int singleUserLimitCount;
    private int minBuyNumber;
    private int addNumber;
    private boolean panicSwitch;
    private long panicBegin;
    private long panicEnd;
    private long panicPrice;
    private int panicCount;
    private int panicStatus;
    private long serverTime;
    private long groupBegin;
    private long groupEnd;
    private long groupPrice;
    private List<GroupMem> groupMems;
    private boolean levelSwitch;
    private List<Integer> levels;
    private String levelsText;
    /**
     * Keys are strings and values boxed Float; get on a missing key returns null, which throws
     * NullPointerException if it is unboxed straight into a float.
     */
    private Map<String, Float> memberPriceMap;
    private List<CustomAttr> customAttr;
    /**
     * Each entry is one combination of attribute values with its own price, stock and picture;
     * ProductAttrs equality goes by the values alone, so contains and indexOf find an entry by its
     * values.
     */
    private ArrayList<ProductAttrs> customAttrs;
    private String freightId;
    private boolean needPost;
    private boolean hideBalancePay;
    private boolean supportPrepayCard;
    private String serialNumber;
    private List<Category> categories;
    private String customAttrKey;
    private String attrText;
    private List<ProductVideo> productVideos;

    /**
     * Holds only a name; it is separate from NewBanner.Category.
     */
    public static class Category {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ProductVideo {
        private String sourceUrl;
        private String coverUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }

    public static class GroupMem {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    /** Whether the product is sold only to some member levels. */
    public boolean hasLevels() {
        // Null and empty mean the same thing, no level restriction: levels [] gives false, and
        // levels [2] gives true.
        return levels != null && !levels.isEmpty();
    }

    /** Whether a member of that level may buy the product. */
    public boolean contain(Level level) {
        // The int id is boxed to Integer and matched by value: levels [1, 3] with level id 3 gives
        // true, and a null list gives false. levelSwitch is not read, and a null level throws
        // NullPointerException.
        return levels != null && levels.contains(level.getId());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public List<String> getIcons() {
        return icons;
    }

    public String getWidePic() {
        return widePic;
    }

    public long getPrice() {
        // In cents: 1999 stands for 19.99.
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public String getUnit() {
        return unit;
    }

    public int getStock() {
        return stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public boolean isValid() {
        return valid;
    }

    public int getSubscript() {
        return subscript;
    }

    public List<String> getTag() {
        return tag;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getBaseSaleCount() {
        return baseSaleCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public float getGoodScale() {
        return goodScale;
    }

    public int getMarketingType() {
        return marketingType;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public double getDistributionBenefits() {
        return distributionBenefits;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public int getSingleUserLimitCount() {
        return singleUserLimitCount;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public long getPanicBegin() {
        return panicBegin;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    public void setPanicStatus(int panicStatus) {
        // One of only two setters in the class, together with setGroupBegin.
        this.panicStatus = panicStatus;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getGroupBegin() {
        return groupBegin;
    }

    public void setGroupBegin(long groupBegin) {
        this.groupBegin = groupBegin;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public long getGroupPrice() {
        return groupPrice;
    }

    public List<GroupMem> getGroupMems() {
        return groupMems;
    }

    public boolean isLevelSwitch() {
        return levelSwitch;
    }

    public List<Integer> getLevels() {
        // Returns the live list, possibly null; hasLevels and contain already handle the null
        // case.
        return levels;
    }

    public String getLevelsText() {
        return levelsText;
    }

    public Map<String, Float> getMemberPriceMap() {
        return memberPriceMap;
    }

    public List<CustomAttr> getCustomAttr() {
        return customAttr;
    }

    public ArrayList<ProductAttrs> getCustomAttrs() {
        return customAttrs;
    }

    public String getFreightId() {
        return freightId;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public boolean isSupportPrepayCard() {
        return supportPrepayCard;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /** The attribute values chosen for this product where it stands for one choice (a package's product). */
    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getAttrText() {
        return attrText;
    }

    public List<ProductVideo> getProductVideos() {
        return productVideos;
    }
}
