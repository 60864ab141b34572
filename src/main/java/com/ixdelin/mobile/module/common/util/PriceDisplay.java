/*
 * Formatting helpers for prices and counts shown in TextViews. Currency marks in the half-width ¥
 * or full-width ￥ form are swapped for the money_unit string, cent amounts become yuan
 * BigDecimals, and the span methods shrink the currency symbol and decimal part to 70% of the
 * view's text size. showShareEarning and maskPriceIfNotLoggedIn also consult AccountStore and
 * integer resources to decide what to show.
 */
package com.ixdelin.mobile.module.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import com.ixdelin.mobile.module.common.R;


import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Set price text span.
 * Replace yuan symbol.
 * Format items count.
 * 设置 价格字体 字型字号，金额，数量格式化
 */
public class PriceDisplay {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, int value) {
        // applyDimension returns a float that the cast truncates: 10dp at density 2.625 is 26.25,
        // giving 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static String formatCount(int number) {
        String result;
        // Below 10000 the plain number; otherwise at most one decimal in units of 万 (10^4) or 亿
        // (10^8), e.g. 12345 gives "1.2万" and 150000000 gives "1.5亿". The decimal mark follows the
        // default locale.
        if (number < 10000) {
            result = String.valueOf(number);
        } else {
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(1);
            if (number < 100000000) {
                result = formatter.format((float) number / 10000) + "万";
            } else {
                result = formatter.format((float) number / 100000000) + "亿";
            }
        }
        return result;
    }

    public static String replaceYuanSymbol(Context context, String price) {
        String priceDisplay;
        // Only one form is replaced: when ¥ occurs, any ￥ in the same string is left as is.
        if (price.contains("¥")) {
            priceDisplay = price.replace("¥", context.getResources().getString(R.string.money_unit));
        } else {
            priceDisplay = price.replace("￥", context.getResources().getString(R.string.money_unit));
        }

        return priceDisplay;
    }

    public static String replaceProductUnit(Context context, String text, String unit) {
        // Every occurrence of product_unit_text becomes unit; a null or empty unit returns text
        // unchanged.
        if (!TextUtils.isEmpty(unit)) {
            String textDisplay;
            String original = context.getResources().getString(R.string.product_unit_text);
            if (text.contains(original)) {
                textDisplay = text.replace(original, unit);
            } else {
                textDisplay = text.replace(original, unit);
            }
            return textDisplay;
        }

        return text;
    }

    public static BigDecimal toYuan(double priceInCents) {
        // new BigDecimal(double) keeps the exact binary value, so 1999.0 gives 19.99 but a
        // fractional input carries its full binary expansion. Division by 100 always terminates,
        // so divide without a scale does not throw.
        return new BigDecimal(priceInCents).divide(new BigDecimal(100));
    }

    public static BigDecimal toYuan(long priceInCents) {
        return new BigDecimal(priceInCents).divide(new BigDecimal(100));
    }

    /**
     * Make money symbol (¥) and decimal(.) (X.00) size smaller.
     */
    public static void applyPriceSpans(TextView textView) {
        String priceInput = textView.getText().toString();

        String yuanSymbol = textView.getResources().getString(R.string.money_unit);
        String priceDisplay;
        if (priceInput.contains("¥")) {
            priceDisplay = priceInput.replace("¥", yuanSymbol);
        } else {
            priceDisplay = priceInput.replace("￥", yuanSymbol);
        }

        DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
        float textSize = textView.getTextSize();
        float density = displayMetrics.density;
        // Span sizes are in dp (the true flag below): 48px text at density 3 is 16dp, times 0.7 is
        // 11.2, cut to 11.
        int smallSize = (int) (textSize / density * 0.7);

        SpannableString wordToSpan = new SpannableString(priceDisplay);
        int lastPos = 0;
        // Each money_unit occurrence is shrunk; lastPos moves past every match so the loop ends,
        // and an empty money_unit skips this pass.
        while (!TextUtils.isEmpty(yuanSymbol) && priceDisplay.indexOf(yuanSymbol, lastPos) > -1) {
            int index = priceDisplay.indexOf(yuanSymbol, lastPos);
            lastPos = index + 1;
            if (index >= 0 && index < priceDisplay.length()) {
                wordToSpan.setSpan(new AbsoluteSizeSpan(smallSize, true), index, index + yuanSymbol.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        lastPos = 0;
        while (priceDisplay.indexOf(".", lastPos) > -1) {
            int index = priceDisplay.indexOf(".", lastPos);
            lastPos = index + 1;
            if (index >= 0 && index < priceDisplay.length()) {
                // Each dot and up to two following characters are shrunk, clamped to the text end:
                // in "¥12.5" the span covers ".5".
                int end = index + 3;
                if (end > priceDisplay.length()) {
                    end = priceDisplay.length();
                }

                wordToSpan.setSpan(new AbsoluteSizeSpan(smallSize, true), index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(wordToSpan);
    }

    /**
     * Works on the caller's SpannableString in place, keeping spans already on it; unlike the
     * one-argument form it does not replace ¥ or ￥.
     */
    public static void applyPriceSpans(TextView textView, SpannableString wordToSpan) {
        String priceInput = wordToSpan.toString();

        String yuanSymbol = textView.getResources().getString(R.string.money_unit);

        DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
        float textSize = textView.getTextSize();
        float density = displayMetrics.density;
        int smallSize = (int) (textSize / density * 0.7);

        int lastPos = 0;
        while (!TextUtils.isEmpty(yuanSymbol) && priceInput.indexOf(yuanSymbol, lastPos) > -1) {
            int index = priceInput.indexOf(yuanSymbol, lastPos);
            lastPos = index + 1;
            if (index >= 0 && index < priceInput.length()) {
                wordToSpan.setSpan(new AbsoluteSizeSpan(smallSize, true), index, index + yuanSymbol.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        lastPos = 0;
        while (priceInput.indexOf(".", lastPos) > -1) {
            int index = priceInput.indexOf(".", lastPos);
            lastPos = index + 1;
            if (index >= 0 && index < priceInput.length()) {
                int end = index + 3;
                if (end > priceInput.length()) {
                    end = priceInput.length();
                }

                wordToSpan.setSpan(new AbsoluteSizeSpan(smallSize, true), index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(wordToSpan);
    }

    @SuppressLint("StringFormatInvalid")
    public static void showShareEarning(TextView textView, double earning) {
        Context context = textView.getContext();

        int levelId = -1;
        // level.id must be an Integer above zero; any other type or a missing level leaves -1 and
        // hides the view.
        Object levelIdObj = AccountStore.getInstance().getNestedValue(context, "level", "id");
        if (levelIdObj instanceof Integer) {
            levelId = (int) levelIdObj;
        }

        // Also hidden when earning is under 1, which toYuan below treats as cents, or when
        // show_distribution_profits is 0.
        if (earning < 1.0
                || context.getResources().getInteger(R.integer.show_distribution_profits) == 0
                || levelId <= 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            Logger.log("setEarning : " + earning);
            textView.setTextColor(context.getResources().getColor(R.color.color_limit_buy));
            String earningStr = String.format(context.getString(R.string.product_share_earning), toYuan(earning));
            // Trims zero decimals after formatting, e.g. "12.00" becomes "12" and "12.50" becomes
            // "12.5".
            if (earningStr.endsWith(".00")) {
                earningStr = earningStr.replace(".00", "");
            } else if (earningStr.endsWith("0")) {
                earningStr = earningStr.substring(0, earningStr.length() - 1);
            }
            String prefix = context.getString(R.string.product_share_earning_pre);
            String wholeText = prefix + earningStr;

            DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
            float textSize = textView.getTextSize();
            float density = displayMetrics.density;
            int smallSize = (int) (textSize / density * 0.7);

            SpannableString wordToSpan = new SpannableString(wholeText);
            int index = prefix.length();
            // Only the prefix is shrunk; the amount keeps the view's text size.
            wordToSpan.setSpan(new AbsoluteSizeSpan(smallSize, true), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(wordToSpan);
        }
    }

    public static void replaceYuanInView(TextView textView) {
        String text = textView.getText().toString();
        String yuan = textView.getResources().getString(R.string.money_unit);
        String textDisplay;
        if (text.contains("¥")) {
            textDisplay = text.replace("¥", yuan);
        } else {
            textDisplay = text.replace("￥", yuan);
        }
        // A plain String is set, so spans on the view's text are lost.
        textView.setText(textDisplay);
    }

    public static void maskPriceIfNotLoggedIn(TextView textView) {
        Context context = textView.getContext();

        if (context.getResources().getInteger(R.integer.not_login_hide_price) == 1) {
            // Masks when isMerchant is true, which covers account type 4 and also no readable
            // account, such as after clearAccount; other readable accounts keep their price.
            if (AccountStore.getInstance().isMerchant(context)) {
            } else {
                return;
            }
            textView.setText("***");
        }
    }

    public static void replaceProductUnitInView(TextView textView, String unit) {
        if (!TextUtils.isEmpty(unit)) {
            String text = textView.getText().toString();
            String textDisplay;
            String original = textView.getResources().getString(R.string.product_unit_text);
            if (text.contains(original)) {
                textDisplay = text.replace(original, unit);
            } else {
                textDisplay = text.replace(original, unit);
            }
            textView.setText(textDisplay);
        }
    }

    public static String formatFileSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("###.##");

        String result;
        // Under 1 MiB the size is shown in KB, otherwise in M, up to two decimals: 1536 gives
        // "1.5KB", 5242880 gives "5M".
        float length = size * 1.0f / (1024 * 1024);
        if (length < 1) {
            length = size * 1.0f / (1024);
            result = decimalFormat.format(new Float(length).doubleValue()) + "KB";
        } else {
            result = decimalFormat.format(new Float(length).doubleValue()) + "M";
        }
        return result;
    }
}
