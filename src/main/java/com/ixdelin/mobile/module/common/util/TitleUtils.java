/*
 * Sets a toolbar title or a TextView's text from resources: the text is blank when a boolean
 * resource says to hide it, and otherwise the title string is used, falling back to a default when
 * that string is empty.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

public class TitleUtils {
    public static void setToolbarTitleOrDefault(Context c, Toolbar toolbar, int hideTitleKey, int defaultTitleRes, int titleRes) {
        // hideTitleKey is a boolean resource id, and titleRes and defaultTitleRes are string
        // resource ids; a missing resource throws.
        if(c.getResources().getBoolean(hideTitleKey)) {
            toolbar.setTitle("");
        } else {
            if (TextUtils.isEmpty(c.getString(titleRes))) {
                toolbar.setTitle(defaultTitleRes);
            } else {
                toolbar.setTitle(titleRes);
            }
        }
    }

    public static void setTextOrDefault(Context c, TextView textView, int hideTitleKey, int defaultTitleRes, int titleRes) {
        // Same rules as the toolbar version, applied to a TextView.
        if(c.getResources().getBoolean(hideTitleKey)) {
            textView.setText("");
        } else {
            if (TextUtils.isEmpty(c.getString(titleRes))) {
                textView.setText(defaultTitleRes);
            } else {
                textView.setText(titleRes);
            }
        }
    }
}
