package com.dalvomex.utils;

import android.content.Context;

/**
 * Stand-in for the com.dalvomex SDK (not served): SharedPreferences values by (file, key).
 */
public class PreferencesUtils {

    public static long getLong(Context context, String file, String key, long defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
