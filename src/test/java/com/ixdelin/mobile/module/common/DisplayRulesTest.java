/*
 * Checks the display text helpers against the English strings of the Robolectric application. It
 * covers relative times, durations, date re-formatting, image URLs that take their width from the
 * display, and delivery type names.
 */
package com.ixdelin.mobile.module.common;

import android.content.Context;

import com.ixdelin.mobile.module.common.util.DeliveryTypeText;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.TimeAgoFormatter;
import com.ixdelin.mobile.module.common.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The text rules the screens show times, durations and delivery types with. */
@RunWith(RobolectricTestRunner.class)
public class DisplayRulesTest {

    /**
     * One minute in milliseconds; hours and days are built from it, e.g. 23 * 60 * MINUTE for 23
     * hours.
     */
    private static final long MINUTE = 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timeAgoPicksTheLargestWholeUnitEitherWayRound() {
        long now = 1_700_000_000_000L;
        // 59 seconds is under a whole minute, so it reads as just now.
        assertEquals("just now", TimeAgoFormatter.timeAgo(context, now - 59 * 1000, now));
        assertEquals("5 min ago", TimeAgoFormatter.timeAgo(context, now - 5 * MINUTE, now));
        // The two instants are passed the other way round, and 23 h 59 min still shows 23 h, so
        // anything below a whole hour is dropped.
        assertEquals("23 h ago", TimeAgoFormatter.timeAgo(context, now, now - 23 * 60 * MINUTE - 59 * MINUTE));
        // 47 hours is under two whole days, so it shows as yesterday rather than as a count of
        // days.
        assertEquals("yesterday", TimeAgoFormatter.timeAgo(context, now - 47 * 60 * MINUTE, now));
        assertEquals("29 days ago", TimeAgoFormatter.timeAgo(context, now - 29 * 24 * 60 * MINUTE, now));
        // 61 days give 2 months, while the 29 days above still count in days.
        assertEquals("2 months ago", TimeAgoFormatter.timeAgo(context, now - 61 * 24 * 60 * MINUTE, now));
    }

    @Test
    public void durationShowsDaysOnlyWhenThereAreAny() {
        assertEquals("00:01:05", TimeUtils.formatDuration(context, 65 * 1000));
        // (2 * 24 + 3) hours is 51 hours, shown as 2 days and 03:00:00.
        assertEquals("2 days 03:00:00", TimeUtils.formatDuration(context, (2 * 24 + 3) * 60 * MINUTE));
    }

    @Test
    public void aDateInAnotherFormatShowsNothing() {
        // The text has no T, seconds or milliseconds and matches neither pattern, so an empty
        // string comes back.
        assertEquals("", TimeUtils.convertDateFormat("2025-03-01 10:00", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void screenWideImagesAskedWithoutAScreenTakeTheDisplayWidth() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // as at the app's start, before any screen asked
        ImageUrls.displayMetrics = null;
        // The width in the URL is the display's widthPixels; buildImageUrl puts mode 0 in the path
        // and buildResizedImageUrl below puts mode 1.
        assertEquals("http://a.png?imageView2/0/w/" + width, ImageUrls.buildImageUrl(context, "a.png", 0, 1));
        // Cleared again so the second builder also starts with no stored metrics, not with any the
        // first call left behind.
        ImageUrls.displayMetrics = null;
        assertEquals("http://a.png?imageView2/1/w/" + width, ImageUrls.buildResizedImageUrl(context, "a.png", -1, 0));
    }

    @Test
    public void deliveryTypeNamesAndUnknownCodes() {
        assertEquals("Pick up in store", DeliveryTypeText.getDeliveryTypeName(context, 5));
        assertEquals("Not delivered to this address", DeliveryTypeText.getDeliveryTypeName(context, -1));
        // A code with no name gives an empty string, unlike -1, which has its own text.
        assertEquals("", DeliveryTypeText.getDeliveryTypeName(context, 42));
    }
}
