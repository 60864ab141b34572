/*
 * Wraps a string in a SpannableString and styles the characters from start (inclusive) to end
 * (exclusive), either with a resource color alone or with the color and a size change. Both
 * methods throw IllegalArgumentException when start is negative or end passes the string's length.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class SpannableUtils {

    public static SpannableString spanColorAndSize(Context context, String content, int colorRes, float dpSize, int start, int end) {
        if (start < 0 || end > content.length()) {
            throw new IllegalArgumentException("start < 0 or end > text.length()");
        }

        SpannableString spannableString = new SpannableString(content);
        int color = context.getResources().getColor(colorRes);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // RelativeSizeSpan scales the range by this value relative to the surrounding text, e.g.
        // 1.5f makes it 1.5 times the normal size; EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge unstyled.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(dpSize);
        spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static SpannableString spanColor(Context context, String content, int colorRes, int start, int end) {
        if (start < 0 || end > content.length()) {
            throw new IllegalArgumentException("start < 0 or end > text.length()");
        }

        SpannableString spannableString = new SpannableString(content);
        int color = context.getResources().getColor(colorRes);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
