/*
 * Stores IM message timestamps and three boolean flags in one shared preferences file,
 * "im_message_ts_file", through PrefsUtils. Each timestamp is stored under a caller-supplied key,
 * while each flag has a fixed key. Every flag reads as false until it has been set.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

public class ImTimestampUtils {

    public static void saveTimestamp(Context context, String key, long timestamp){
        PrefsUtils.putValue(context, "im_message_ts_file", key, timestamp);
    }

    public static void setRecentTs(Context context, boolean isRecentTs){
        PrefsUtils.putValue(context, "im_message_ts_file", "im_recent_ts", isRecentTs);
    }

    public static boolean isRecentTs(Context context){
        return PrefsUtils.getValue(context, "im_message_ts_file", "im_recent_ts",false);
    }

    public static void setSupportRecentTs(Context context, boolean isRecentTs){
        PrefsUtils.putValue(context, "im_message_ts_file", "support_recent_ts", isRecentTs);
    }

    public static boolean isSupportRecentTs(Context context){
        return PrefsUtils.getValue(context, "im_message_ts_file", "support_recent_ts", false);
    }

    public static boolean isNewerTimestamp(Context context, String key, long timestamp){

        // A stored value of 0 means no timestamp has been saved under this key yet.
        long ts = PrefsUtils.getValue(context, "im_message_ts_file", key, 0L);
        // With no stored timestamp the result is false, so the first timestamp is never reported
        // as newer. Example: stored 100 and timestamp 150 gives true, and timestamp 100 gives
        // false.
        return ts != 0 && timestamp > ts;
    }

    public static void setVoucherRecentTs(Context context, boolean isRecentTs){
        PrefsUtils.putValue(context, "im_message_ts_file", "voucher_recent_ts", isRecentTs);
    }

    public static boolean isVoucherRecentTs(Context context){
        return PrefsUtils.getValue(context, "im_message_ts_file", "voucher_recent_ts", false);
    }
}
