/*
 * Resolves named per-app directories and builds timestamped temp image paths inside them. The
 * app-specific external files area is preferred, with a subdirectory of the internal cache as the
 * fallback.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDirs {

    public static File getDir(Context context, String name) {
        File dir;
        // External storage is used when it is mounted or when it is built in and not removable.
        // Only the fallback branch creates the directory itself.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalFilesDir(name);
        } else {
            dir = new File(context.getCacheDir(), name);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    public static File getAdvDir(Context context) {
        return getDir(context, "adv");
    }

    public static File getAdvTempDir(Context context) {
        return getDir(context, "advTemp");
    }

    public static File getApkDir(Context context) {
        return getDir(context, "apk");
    }


    public static File createTempImageFile(Context context) {
        File dir = CacheDirs.getDir(context, "image");
        // Only a path is built and the file is not created. Two calls in the same millisecond
        // yield the same name.
        return new File(dir, "tmp_" + System.currentTimeMillis() + ".jpg");
    }

}
