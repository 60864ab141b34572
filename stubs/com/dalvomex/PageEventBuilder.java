package com.dalvomex;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the com.dalvomex SDK (not served): the fields of a page event: the page left (pre) and the page shown (cur).
 */
class PageEventBuilder {

    Map<String, Object> build(String eventId, Context context, long startTime, Boolean appVersionChanged,
                              Boolean isFirstLaunch, AnalyticsSession.PageView pre, AnalyticsSession.PageView cur,
                              String sessionId, String installationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventId", eventId);
        map.put("package", context.getPackageName());
        map.put("startTime", startTime);
        map.put("appVersionChanged", Boolean.TRUE.equals(appVersionChanged));
        map.put("firstLaunch", Boolean.TRUE.equals(isFirstLaunch));
        if (pre != null) {
            map.put("prePage", pre.getPageName());
            map.put("prePageDuration", pre.getDuration());
        }
        if (cur != null) {
            map.put("page", cur.getPageName());
        }
        map.put("sessionId", sessionId);
        map.put("installationId", installationId);
        return map;
    }
}
