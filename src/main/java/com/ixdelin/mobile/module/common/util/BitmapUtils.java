/*
 * Loads pictures no larger than a requested width and height, turned upright by their EXIF
 * orientation tag. decodeFileWithOrientation first decodes at a power-of-two sample size from
 * sampleSize, then scale shrinks the result to fit, then rotate turns it. getPortraitBitmap starts
 * from a bitmap the caller already has and reads the tag from the uri's stream. When the tag can't
 * be read, the scaled picture comes back unturned.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures scaled down to thumbnails and turned upright as their EXIF orientation says.
 */
public class BitmapUtils {

    /** The picture at path, at most width x height, upright. */
    public static Bitmap decodeFileWithOrientation(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight in options and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        // The flag must be cleared, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // BitmapFactory gives null when the file is missing or can't be decoded as an image.
        if (bitmap == null) {
            return null;
        }
        try {
            // The bounds apply to the picture as stored, before the turn. So after a 90 or 270
            // degree turn, the width and height limits land on the other sides.
            return rotate(scale(bitmap, width, height), new ExifInterface(path));
        } catch (IOException e) {
            return scale(bitmap, width, height);
        }
    }

    /** bitmap (read from uri) at most width x height, upright. */
    public static Bitmap getPortraitBitmap(Context context, Uri uri, Bitmap bitmap, int width, int height) {
        Bitmap scaled = scale(bitmap, width, height);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The resolver can return a null stream; the scaled bitmap then comes back unturned.
            // try-with-resources closes the stream either way.
            return in == null ? scaled : rotate(scaled, new ExifInterface(in));
        } catch (IOException e) {
            return scaled;
        }
    }

    /**
     * Doubles the sample while one more halving would still leave both sides at least the
     * requested size. For example, 4000x3000 asked down to 1000x1000 gives 2 (2000x1500); 4 is
     * refused because 750 is below 1000. scale then finishes the job down to 1000x750.
     */
    private static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        // The smaller of the two ratios keeps the shape and fits both bounds. At 1 or more the
        // bitmap already fits and comes back as is, so it is never enlarged.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (ratio >= 1) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 pixel when a side would round down to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
    }

    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degrees;
        // Only the three plain rotations are handled. Mirrored orientations and a missing tag fall
        // to default and return the bitmap unchanged.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Makes a new, turned bitmap; the input bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
