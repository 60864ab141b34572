/*
 * Builds display strings: discounts inserted into a string resource and converted by screen type,
 * and text masked down to its edge characters.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 格式化帮助类
 * ScreenType 为 1 时，折扣显示为 100 - 折扣 * 10
 * 否则折扣原样显示
 *
 */
public class FormatHelper {

    public static String formatDiscountString(Context context, int formatStringId, float discount) {
        if (ScreenType.getType(context) == 1) {
            // E.g. discount 8.5 becomes 85 after the int cast, so "15" is inserted; the cast
            // truncates rather than rounds.
            return String.format(context.getString(formatStringId), String.valueOf(100 - (int) (discount * 10)));
        }
        // The float's own text is used, so 9 shows as "9.0".
        return String.format(context.getString(formatStringId), String.valueOf(discount));
    }

    public static String formatDiscountString(Context context, int formatStringId, Object desc, float discount) {
        if (ScreenType.getType(context) == 1) {
            return String.format(context.getString(formatStringId), desc, String.valueOf(100 - (int) (discount * 10)));
        }
        return String.format(context.getString(formatStringId), desc, String.valueOf(discount));
    }

    public static String formatDiscountString(Context context, int formatStringId, Object desc, String discount) {
        if (ScreenType.getType(context) == 1) {
            // A non-numeric discount throws NumberFormatException to the caller.
            float num = Float.valueOf(discount);
            int result = 100 - (int) (num * 10);
            return String.format(context.getString(formatStringId), desc, String.valueOf(result));
        }
        return String.format(context.getString(formatStringId), desc, discount);
    }

    /**
     * 只保留首尾字符，中间显示为***
     * @param text
     */
    public static String maskText(String text){
        String content = "";
        if (!TextUtils.isEmpty(text)) {
            // Longer than 3 keeps first and last character, "abcd" becomes "a***d"; length 1 to 3
            // keeps only the first, "ab" becomes "a***"; null or empty gives "".
            if (text.length()>3) {
                content = text.substring(0, 1) + "***" + text.substring(text.length()-1, text.length());
            } else {
                content = text.substring(0, 1) + "***";
            }
        }
        return content;
    }
}
