package com.dalvomex;

import android.util.Log;

/**
 * Stand-in for the com.dalvomex SDK (not served): its log.
 */
class MLLog {

    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void e(String tag, String message) {
        Log.e(tag, message);
    }

    static void e(String tag, Throwable e) {
        Log.e(tag, e.toString(), e);
    }
}
