package com.ixdelin.mobile.module.common.models;

public class ShareContent {

    private String title;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public static class Builder {

        private final ShareContent content = new ShareContent();

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        public Builder shareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }
}
