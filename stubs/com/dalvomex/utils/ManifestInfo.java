package com.dalvomex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the com.dalvomex SDK (not served): facts from the app's manifest.
 */
public class ManifestInfo {

    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
