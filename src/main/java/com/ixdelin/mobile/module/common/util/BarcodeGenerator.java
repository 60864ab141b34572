/*
 * Renders text as a QR code or a Code 128 barcode bitmap using ZXing. Both public methods raise
 * the requested size to a minimum and encode with a UTF-8 character set hint. The resulting bit
 * matrix goes to a shared converter that paints set modules black and the rest white. On any
 * encoding failure the error is printed and null is returned.
 */
package com.ixdelin.mobile.module.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class BarcodeGenerator {

    /**
     * 二维码
     */
    public static Bitmap createQrCode(String contents, Integer width, Integer height) {
        // A null or below-200 size becomes 200, so a request of 120 renders at least 200 pixels
        // tall.
        if (width == null || width < 200) {
            width = 200;
        }

        if (height == null || height < 200) {
            height = 200;
        }

        Bitmap bitmap = null;

        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // square code: the height is used for both sides
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, height, height, hints);
            bitmap = toBitmap(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 条形码
     */
    public static Bitmap createCode128(String contents, Integer width, Integer height) {
        if (width == null || width < 200) {
            width = 200;
        }

        // Bars get a minimum height of 50 rather than 200, so a 300 by 30 request is encoded at
        // 300 by 50.
        if (height == null || height < 50) {
            height = 50;
        }

        Bitmap bitmap = null;

        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height, hints);
            bitmap = toBitmap(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Paints column by column into an RGB_565 bitmap the size of the matrix. If setting a pixel
     * throws, the partly painted bitmap is returned as it stands.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                try {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    return bitmap;
                }
            }
        }

        return bitmap;
    }

}
