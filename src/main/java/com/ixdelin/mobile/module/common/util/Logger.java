/*
 * Writes log lines under one tag and shows short toasts. showError does both: it logs the
 * throwable as a warning and toasts its message.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixdelin.mobile.module.common.R;

/**
 * Log output and short user messages.
 */
public class Logger {

    private static final String TAG = "ixdelin";

    public static void log(String message) {
        // String.valueOf lets a null message be logged as the text "null".
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void showToast(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The short "done" message after an action succeeds. */
    public static void showSuccess(Context context) {
        showToast(context, R.string.mcommon_success);
    }

    public static void showError(Context context, Throwable e) {
        // Passing the throwable writes its stack trace to the log under the tag.
        Log.w(TAG, e);
        showToast(context, e.getMessage());
    }
}
