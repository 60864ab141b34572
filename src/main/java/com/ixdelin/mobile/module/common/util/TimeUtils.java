/*
 * Formats times for display: epoch milliseconds to a pattern, a millisecond duration to a
 * clock-style string, and a UTC date string from one pattern to another in the device's time zone.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;
import com.ixdelin.mobile.module.common.R;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static String formatDate(long l, String formatString) {
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        return format.format(new Date(l));
    }

    public static String formatDuration(Context context, long l) {
        // Splits the duration into whole seconds, minutes, hours and days, padding each clock
        // field to two digits; hours wrap at 24, and whole days become a prefix from the time_days
        // string. E.g. 90061000 ms gives 1 day, 1 h, 1 min and 1 s: the day text followed by
        // "01:01:01"; 0 gives "00:00:00".
        long sec = l / 1000, min = 0, hour = 0, day = 0;
        int secInt = (int) (sec % 60), minInt = 0, hourInt = 0;
        String secStr, minStr = null, hourStr = null, dayStr = null;

        secStr = secInt < 10 ? "0" + (sec % 60) : String.valueOf(sec % 60);
        if ((min = sec / 60) > 0) {
            minInt = (int) (min % 60);
            minStr = minInt < 10 ? "0" + (min % 60) : String.valueOf(min % 60);
        }
        if ((hour = min / 60) > 0) {
            hourInt = (int) (hour % 24);
            hourStr = hourInt < 10 ? "0" + (hour % 24) : String.valueOf(hour % 24);
        }
        if ((day = hour / 24) > 0) {
            dayStr = String.format(context.getString(R.string.time_days), day);
        }

        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append(TextUtils.isEmpty(dayStr) ? "" : dayStr);
        sbBuilder.append(TextUtils.isEmpty(hourStr) ? "00" : hourStr);
        sbBuilder.append(":");
        sbBuilder.append(TextUtils.isEmpty(minStr) ? "00" : minStr);
        sbBuilder.append(":");
        sbBuilder.append(TextUtils.isEmpty(secStr) ? "00" : secStr);

        return sbBuilder.toString();
    }

    public static String convertDateFormat(String UTCDate, String oldFormat, String newFormat) {
        if (TextUtils.isEmpty(UTCDate)) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(oldFormat);
        // The input is read as UTC and written in the device's default zone, e.g. 12:00 UTC shows
        // as 20:00 on a device set to UTC+8; empty input or a parse failure returns "".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date mDate = null;
        try {
            mDate = simpleDateFormat.parse(UTCDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(newFormat);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(mDate.getTime());
    }
}
