package com.dalvomex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the com.dalvomex SDK (not served): the analytics events waiting to be sent.
 */
class AnalyticsEvent {

    private static JSONArray pending = new JSONArray();

    static synchronized void addPageEvent(JSONObject event) {
        add("page", event);
    }

    static synchronized void addSessionEvent(JSONObject event) {
        add("session", event);
    }

    private static void add(String kind, JSONObject event) {
        try {
            pending.put(event.put("kind", kind));
        } catch (JSONException e) {
            MLLog.e("ML[AnalyticsEvent]", e);
        }
    }

    static synchronized JSONArray takeAll() {
        JSONArray events = pending;
        pending = new JSONArray();
        return events;
    }
}
