/*
 * A Picasso transformation that crops a picture to its centred square. A source that is already
 * square comes back untouched.
 */
package com.ixdelin.mobile.module.common.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to the centred square, for square product thumbnails.
 */
public class ImageTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        if (size == source.getWidth() && size == source.getHeight()) {
            // The source is returned without recycling, since it is itself the result.
            return source;
        }
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // The crop here is smaller than the source, so square is a distinct bitmap and the source
        // can be recycled.
        source.recycle();
        return square;
    }

    @Override
    public String key() {
        return "square";
    }
}
