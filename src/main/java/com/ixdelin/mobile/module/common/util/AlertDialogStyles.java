/*
 * Reads a layout resource id from the AlertDialog styled attributes of the current theme. The
 * TypedArray is recycled before returning, and 0 comes back when the style sets no single-choice
 * layout.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.R;

public class AlertDialogStyles {
    // Resolves the single-choice item layout of the current AlertDialog style
    public static int getSingleChoiceItemLayoutRes(Context context) {
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        int layout = a.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        a.recycle();
        return layout;
    }
}
