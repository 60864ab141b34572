package com.dalvomex;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the com.dalvomex SDK (not served): the fields of a session event.
 */
class SessionStats {

    Map<String, Object> toMap(String eventId, Context context, long startTime, long duration, Boolean appVersionChanged,
                              Boolean isFirstLaunch, String sessionId, String installationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventId", eventId);
        map.put("package", context.getPackageName());
        map.put("startTime", startTime);
        map.put("duration", duration);
        map.put("appVersionChanged", Boolean.TRUE.equals(appVersionChanged));
        map.put("firstLaunch", Boolean.TRUE.equals(isFirstLaunch));
        map.put("sessionId", sessionId);
        map.put("installationId", installationId);
        return map;
    }
}
