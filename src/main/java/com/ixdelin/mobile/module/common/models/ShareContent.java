/*
 * Content to share: a title, a link, a description, a picture URL or image resource, circle-share
 * settings, a mini-program path and a copy flag. It is built through the nested Builder, which
 * writes the private fields directly, since a nested class may do so. Afterwards only title and
 * shareUrl can be read here, and shareUrl is the only field that can still be changed.
 */
package com.ixdelin.mobile.module.common.models;

public class ShareContent {

    private String title;
    private String shareUrl;
    private String desc;
    private String picUrl;
    /**
     * 0 when never set.
     */
    private int imageRes;
    private boolean circleShare;
    private int circleShareType;
    private String circleShareId;
    private String miniProgramPath;
    private boolean copyToShare;

    public String getTitle() {
        return title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        // The one way to change a built object, for example to swap the link after build.
        this.shareUrl = shareUrl;
    }

    public static class Builder {

        /**
         * One instance per Builder, created with the Builder and filled in place by every chained
         * call.
         */
        private final ShareContent content = new ShareContent();

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        public Builder shareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public Builder desc(String desc) {
            content.desc = desc;
            return this;
        }

        public Builder picUrl(String picUrl) {
            content.picUrl = picUrl;
            return this;
        }

        public Builder imageRes(int imageRes) {
            content.imageRes = imageRes;
            return this;
        }

        public Builder circleShare(boolean circleShare) {
            content.circleShare = circleShare;
            return this;
        }

        public Builder circleShareType(int circleShareType) {
            content.circleShareType = circleShareType;
            return this;
        }

        public Builder circleShareId(String circleShareId) {
            content.circleShareId = circleShareId;
            return this;
        }

        public Builder miniProgramPath(String miniProgramPath) {
            content.miniProgramPath = miniProgramPath;
            return this;
        }

        public Builder copyToShare(boolean copyToShare) {
            content.copyToShare = copyToShare;
            return this;
        }

        public ShareContent build() {
            // Returns the same object each time, not a copy: calling build twice gives one
            // instance, and a Builder call made after build still changes content that was already
            // handed out.
            return content;
        }
    }
}
