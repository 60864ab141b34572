/*
 * Shrinks ViewPager pages as they leave the center, down to 85%, and shifts them back toward the
 * center.
 */
package com.ixdelin.mobile.module.common.util;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        float pageWidth = page.getWidth() * 1;
        float pageHeight = page.getHeight() * 1;

        // Pages beyond ±1.1 keep whatever transform they last received.
        if (!(position < -1.1) && position <= 1.1) {
            // Scale reaches the 0.85 floor once |position| is 0.15; position 0.1 gives 0.9. On a
            // 1000x1600 page that is horzMargin 50, vertMargin 80, so a right-hand page moves by
            // -50 + 40 = -10.
            float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
