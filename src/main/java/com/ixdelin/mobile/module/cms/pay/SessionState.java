/*
 * Holds a few process-wide session values in static fields with plain getters and setters; they
 * are neither persisted nor synchronized, so each starts as null, zero or false and lasts only as
 * long as the process.
 */
package com.ixdelin.mobile.module.cms.pay;

public class SessionState {
    private static String sessionId;
    /**
     * Stored as a raw int; this class gives it no meaning or range.
     */
    private static int layout;
    private static boolean showIndex;
    private static boolean loggedIn;
    private static String cacheKey;

    public static int getLayout() {
        return layout;
    }

    public static void setLayout(int layout) {
        SessionState.layout = layout;
    }

    public static void setSessionId(String sessionId) {
        SessionState.sessionId = sessionId;
    }

    public static void setLoggedIn(boolean loggedIn) {
        SessionState.loggedIn = loggedIn;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setCacheKey(String cacheKey) {
        SessionState.cacheKey = cacheKey;
    }

    public static void setShowIndex(boolean showIndex) {
        SessionState.showIndex = showIndex;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isShowIndex() {
        return showIndex;
    }

    public static String getCacheKey() {
        return cacheKey;
    }
}
