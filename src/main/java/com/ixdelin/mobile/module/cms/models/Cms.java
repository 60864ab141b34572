package com.ixdelin.mobile.module.cms.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An article: type 2 is a picture article, 3 a video, anything else text. A paid article
 * (isPay) costs xIntegral points (yIntegral before the discount); pay says the member has bought it.
 */
public class Cms {

    private String id;
    private String title;
    private String describe;
    private String img;
    private int type;
    private String model;
    private List<String> images;
    private String content;
    /**
     * The pictures of a type 2 article, one a page, each with its text.
     */
    private ArrayList<PicItem> pics;
    /**
     * Played by a type 3 article.
     */
    private String videoUrl;
    private int clickNumber;
    private boolean supportComment;
    private int replyEnableCount;
    private long begin;
    private boolean top;
    private boolean isPay;
    private boolean pay;
    /**
     * xIntegral is the price charged; yIntegral is only the price before the discount.
     */
    private long xIntegral;
    private long yIntegral;
    private long serviceTime;
    private long expirationTime;
    /** Set on the heading rows of a category's list: the sub-category the articles below belong to. */
    private CmsSecondary cmsSecondary;

    /**
     * One picture of a picture article and the text shown with it.
     */
    public static class PicItem {
        private String pic;
        private String desc;

        public String getPic() {
            return pic;
        }

        public String getDesc() {
            return desc;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public List<String> getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<PicItem> getPics() {
        return pics;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getClickNumber() {
        return clickNumber;
    }

    public boolean isSupportComment() {
        return supportComment;
    }

    public int getReplyEnableCount() {
        return replyEnableCount;
    }

    public long getBegin() {
        return begin;
    }

    public boolean isTop() {
        return top;
    }

    /** Whether reading it costs points. */
    public boolean getIsPay() {
        return isPay;
    }

    /** Whether the member has bought it. */
    public boolean getPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public long getXIntegral() {
        return xIntegral;
    }

    public long getYIntegral() {
        return yIntegral;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public CmsSecondary getCmsSecondary() {
        return cmsSecondary;
    }
}
