package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import java.util.Locale;

/**
 * The kind of screen text the app shows: 0 for Chinese, 1 for other languages (where, for one,
 * a discount reads as the percentage taken off rather than the percentage paid).
 */
public class ScreenType {

    public static int getType(Context context) {
        // getLocales needs API 24; entry 0 is the user's first choice.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Only the language is compared, so every Chinese region gives 0.
        return "zh".equals(locale.getLanguage()) ? 0 : 1;
    }

    /** The language of the area names in the area database: "zh" or "en". */
    public static String getLanguageForDB(Context context) {
        return getType(context) == 0 ? "zh" : "en";
    }
}
