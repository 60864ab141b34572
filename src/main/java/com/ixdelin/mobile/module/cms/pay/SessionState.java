package com.ixdelin.mobile.module.cms.pay;

public class SessionState {
    private static String sessionId;
    private static int pageIndex;
    private static boolean offline;
    private static boolean loggedIn;
    private static String cacheKey;

    public static int getPageIndex() {
        return pageIndex;
    }

    public static void setPageIndex(int pageIndex) {
        SessionState.pageIndex = pageIndex;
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

    public static void setOffline(boolean offline) {
        SessionState.offline = offline;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isOffline() {
        return offline;
    }

    public static String getCacheKey() {
        return cacheKey;
    }
}
