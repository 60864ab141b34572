package com.ixdelin.mobile.module.support.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ixdelin.mobile.module.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a chat picture into the device's Pictures folder.
 */
public class BitmapUtils {

    /** Writes bitmap as a JPEG file named by the time; the file, or null when it could not be written. */
    public static File saveBitmap(Bitmap bitmap) {
        // The shared public Pictures folder, not the app's own storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Named by the millisecond: two saves in the same millisecond write one file, and the
        // later replaces the earlier.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // The result is ignored: a folder that could not be made shows up as the IOException
            // from opening the file.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            Logger.log("picture not saved: " + e.getMessage());
            return null;
        }
    }
}
