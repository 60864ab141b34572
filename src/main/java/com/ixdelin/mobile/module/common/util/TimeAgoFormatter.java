/*
 * Turns the gap between two millisecond timestamps into a relative-time string resource; argument
 * order does not matter because the gap is absolute.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.res.Resources;
import com.ixdelin.mobile.module.common.R;


import java.text.SimpleDateFormat;

public class TimeAgoFormatter {
    private static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String timeAgo(Context context, long beginTime, long endTime) {
        Resources resources = context.getResources();
        String str;
        long span = Math.abs(beginTime - endTime);
        // Integer division drops leftover milliseconds before the conversions to minutes, hours
        // and days.
        double second = span / 1000;
        double minute = second / 60;
        double hour = minute / 60;
        double day = hour / 24;
        // Bands: under 60s, minutes, hours below 24, yesterday for 24 to 48 hours, days below 30,
        // then 30-day months. 90 minutes gives the hours string with 1; 45 days gives months with
        // 1.
        if (second < 60) {
            str = resources.getString(R.string.time_ago_seconds);
        } else if (minute < 60) {
            str = resources.getString(R.string.time_ago_minutes, (int) Math.floor(minute));
        } else if (hour < 24) {
            str = resources.getString(R.string.time_ago_hours, (int) Math.floor(hour));
        } else if (hour < 48) {
            str = resources.getString(R.string.time_ago_yesterday);
        } else if (day < 30) {
            str = resources.getString(R.string.time_ago_days, (int) Math.floor(day));
        } else {
            str = resources.getString(R.string.time_ago_months, (int) Math.floor(day / 30));
        }
        return str;
    }
}
