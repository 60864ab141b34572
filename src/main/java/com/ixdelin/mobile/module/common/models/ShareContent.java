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
}
