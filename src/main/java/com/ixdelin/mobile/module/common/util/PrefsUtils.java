/*
 * Reads and writes single long, boolean and String values in private SharedPreferences files, the
 * file named on each call. Writes use apply, so they return before the value reaches disk, though
 * a read right after still sees it. Each getter returns defValue when the key is absent.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

/**
 * SharedPreferences values by (file, key).
 */
public class PrefsUtils {

    public static void putValue(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putValue(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static long getValue(Context context, String file, String key, long defValue) {
        // Reading a key that was stored as another type, such as a String read through this long
        // getter, throws ClassCastException rather than returning defValue.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static boolean getValue(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putValue(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void removeValue(Context context, String file, String key) {
        // Removing a key that isn't present changes nothing.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
