package com.ixdelin.mobile.module.common.util;

import android.content.Intent;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.ShareContent;

/**
 * Shares a content from a screen of the app: its title and link go to the app the user picks.
 */
public class InAppShare {

    private final BaseActivity activity;
    private final ShareContent content;

    public InAppShare(BaseActivity activity, ShareContent content) {
        this.activity = activity;
        this.content = content;
    }

    public void execute() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Without a title only the link is sent; otherwise title, a newline, then the link.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content.getTitle())
                ? content.getShareUrl() : content.getTitle() + "\n" + content.getShareUrl());
        // A chooser every time, so no app is taken as the default.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mcommon_share)));
    }
}
