package com.ixdelin.mobile.module.common.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialogs, styled by the caller's theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * themeResId 0 uses the context's default dialog theme.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
