/*
 * Tracks one analytics session across activity resume and pause calls and page start and end
 * calls, and turns them into session and page JSON events. The events are queued through
 * AnalyticsEvent and pushed by the event dispatcher. onResume2 marks the activity as current,
 * renews the session when the stored end time is older than the configured continue time, and
 * fills the first-launch and app-version flags. onPause2 records and persists the end time, then
 * sends the session event. startPage2 and endPage2 move a PageView through currentPage and
 * lastPage, and the session id is read and replaced under sessionLock.
 */
package com.dalvomex;

import android.app.Activity;
import android.content.Context;

import com.dalvomex.utils.MLUtils;
import com.dalvomex.utils.ManifestInfo;
import com.dalvomex.utils.PreferencesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsSession {

    private static final String TAG = "ML[AnalyticsSession]";
    private Context context;
    private String sessionId;
    private SessionStats sessionStats;
    /**
     * The page between startPage2 and endPage2; endPage2 moves it into lastPage.
     */
    private PageView currentPage;
    /**
     * The most recently ended page; the next startPage2 uses it as the previous page of a switch
     * event, and startNewSession sends its end event.
     */
    private PageView lastPage;
    private SessionTimer timer;
    /**
     * 0 means not yet set: onResume2 fills it only while it is still 0, and startNewSession sets
     * it directly.
     */
    private long sessionStartTime;
    private Activity currentActivity;
    /**
     * Time of the last onPause2, persisted as session_end_time by saveSessionEndTime.
     */
    private long pauseTime;

    /**
     * Tri-state: null means not yet known for this session. The constructor and startNewSession
     * reset both flags to null, and onResume2 fills them.
     */
    private Boolean isFirstLaunch;
    private Boolean appVersionChanged;

    private final Object sessionLock = new Object();
    /**
     * Static, so each new AnalyticsSession overwrites it, and the nested SessionTimer and PageView
     * builders read it without an outer instance.
     */
    private static String installationId;

    /**
     * Opens the first session with a fresh UUID, new stats and timer, and reports true to
     * sessionListener, while startNewSession reports false for a renewal. sessionStartTime stays 0
     * here, so the first onResume2 sets it.
     */
    public AnalyticsSession() {
        MLLog.d(TAG, "Start a new session.");

        //reset first launch and app version changed
        isFirstLaunch = null;
        appVersionChanged = null;

        synchronized (sessionLock) {
            sessionId = MLUtils.getUUID();
        }

        sessionStats = new SessionStats();
        context = DalvoMex.getApplicationContext();
        sessionStartTime = 0L;
        currentActivity = null;
        timer = new SessionTimer();
        installationId = MLInstallation.getCurrentInstallationId();

        DalvoMex.sessionListener.onSessionStart(true);
    }

    String getSessionId() {
        synchronized (sessionLock) {
            return sessionId;
        }
    }

    /**
     * Picks the event shape from which side is null. A null oldPage gives a start event for
     * newPage, a null newPage gives an end event for oldPage, and with both present newPage builds
     * the event with oldPage as the previous page.
     */
    JSONObject buildPageEvent(PageView oldPage, PageView newPage, Boolean appVersionChanged, Boolean isFirstLaunch) {
        JSONObject pageEvent = null;
        if (oldPage == null) {
            pageEvent = PageView.buildPageStartEvent(context, sessionId, newPage, appVersionChanged, isFirstLaunch);
        } else if (newPage == null) {
            pageEvent = PageView.buildPageEndEvent(context, sessionId, oldPage, appVersionChanged, isFirstLaunch);
        } else {
            pageEvent = newPage.buildPageEvent(context, sessionId, oldPage, appVersionChanged, isFirstLaunch);
        }
        return pageEvent;
    }

    /**
     * Sends the first page of a chain; this is the only page event that carries the session's real
     * flags, while switch and end events pass false for both.
     */
    private void sendPageEvent(PageView newPage) {
        JSONObject pageJSON =
                buildPageEvent(null, newPage, appVersionChanged, isFirstLaunch);
        AnalyticsEvent.addPageEvent(pageJSON);
        DalvoMex.eventDispatcher.dispatch();
    }

    private void sendPageSwitchEvent(PageView oldPage, PageView newPage) {
        JSONObject pageJSON =
                buildPageEvent(oldPage, newPage, false, false);
        AnalyticsEvent.addPageEvent(pageJSON);
        DalvoMex.eventDispatcher.dispatch();
    }

    /**
     * Queues the session JSON built from the timer's start time and duration; dispatch runs only
     * when sendNow is true, otherwise the event waits in the queue.
     */
    private void sendSessionEvent(boolean sendNow) throws JSONException {
        JSONObject sessionJSON =
                timer.buildSessionJson(sessionStats, context, appVersionChanged, isFirstLaunch, sessionId);
        AnalyticsEvent.addSessionEvent(sessionJSON);

        if (sendNow) {
            DalvoMex.eventDispatcher.dispatch();
        }
    }

    private void sendPageEndEvent(PageView oldPage) {
        JSONObject pageJSON =
                buildPageEvent(oldPage, null, false, false);
        AnalyticsEvent.addPageEvent(pageJSON);
        DalvoMex.eventDispatcher.dispatch();
    }

    /**
     * A stored end time of 0 means no pause was recorded since the last start, so it never counts
     * as expired. Example: end 10_000, now 45_000, continue time 30_000 gives a gap of 35_000 >
     * 30_000, so the session has expired; a gap exactly equal to the limit does not expire.
     */
    private boolean isSessionExpired(long nowTime) {
        long lastSessionEndTime = PreferencesUtils.getLong(DalvoMex.getApplicationContext(), DalvoMex.getPreferencesName(), "session_end_time", 0);

        return lastSessionEndTime != 0 &&
                (nowTime - lastSessionEndTime) > DalvoMex.options.sessionContinueTime;
    }

    /**
     * Persists pauseTime in preferences so a later resume can measure the gap since the last
     * pause.
     */
    private void saveSessionEndTime() {
        PreferencesUtils.putLong(DalvoMex.getApplicationContext(), DalvoMex.getPreferencesName(), "session_end_time", pauseTime);
    }

    private void renewSessionIfExpired(long nowTime) {
        if (isSessionExpired(nowTime)) {
            startNewSession(nowTime);
        }
    }

    /**
     * A null saved version never equals the current one, so the first run sets the flag to true
     * and stores the version. When the version is unchanged, appVersionChanged stays null, so
     * onResume2 calls this again on each resume.
     */
    private void checkAppVersion(Context context) {
        String lastAppVersion = PreferencesUtils.getString(context, DalvoMex.getPreferencesName(), "analytics_appVersion", null);
        String currentAppVersion = ManifestInfo.getAppVersion(context);

        if (!currentAppVersion.equals(lastAppVersion)) {
            appVersionChanged = true;
            PreferencesUtils.putString(context, DalvoMex.getPreferencesName(), "analytics_appVersion", currentAppVersion);
        }
    }

    /**
     * Sends lastPage's end event before the id changes, so the end is filed under the old session,
     * then resets the id, stats, flags and timer.
     */
    void startNewSession(long nowTime) {
        MLLog.d(TAG, "Start a new session.");

        if (lastPage != null) {
            sendPageEndEvent(lastPage);
        }

        synchronized (sessionLock) {
            sessionId = MLUtils.getUUID();
        }

        sessionStats = new SessionStats();

        // Reset first launch and app version changed
        isFirstLaunch = null;
        appVersionChanged = null;

        sessionStartTime = nowTime;
        timer.reset();

        // Moving lastPage into currentPage clears lastPage, so the next startPage2 sends a plain
        // start event instead of a switch from a page that has already ended.
        if (lastPage != null) {
            currentPage = lastPage;
            lastPage = null;
        }

        // Clearing the stored end time to 0 keeps isSessionExpired false until the next pause
        // writes a new time.
        PreferencesUtils.putLong(DalvoMex.getApplicationContext(), DalvoMex.getPreferencesName(), "session_end_time", 0);

        DalvoMex.sessionListener.onSessionStart(false);
    }

    /**
     * Only the activity passed to the matching onResume2 can pause; any other activity is logged
     * and ignored, and nothing is recorded.
     */
    void onPause2(Activity context) {
        if (currentActivity != context) {
            MLLog.e(TAG, "Please call onResume() before calling onPause().");
            return;
        }

        currentActivity = null;

        long nowTime = System.currentTimeMillis();
        // The end time pairs with the start set on resume, so the session event reports this
        // resume-to-pause span.
        timer.setEndTime(nowTime);
        pauseTime = nowTime;

        // Later page and session events are built with this activity as their context.
        this.context = context;

        saveSessionEndTime();

        sendSessionEventSafely();
    }

    /**
     * Expiry is checked before the timer start is set, so a renewal's timer.reset() does not wipe
     * this resume's start time.
     */
    void onResume2(Activity context, boolean isFirst) {

        currentActivity = context;

        long nowTime = System.currentTimeMillis();
        renewSessionIfExpired(nowTime);

        timer.setStartTime(nowTime);

        // Already set after startNewSession, so this only replaces the constructor's 0.
        if (sessionStartTime == 0L) {
            sessionStartTime = nowTime;
        }

        // Keeps the value from the first resume of the session; later isFirst values are ignored
        // until the flag is reset.
        if (isFirstLaunch == null) {
            isFirstLaunch = isFirst;
        }

        if (appVersionChanged == null) {
            checkAppVersion(context);
        }
    }

    /**
     * Creates a fresh PageView either way. When an ended page exists, it sends one switch event
     * linking the two pages; otherwise it sends a start event. lastPage is not cleared here, so
     * later pages also switch from it until endPage2 replaces it.
     */
    void startPage2(String pageName, long nowTime) {
        if (lastPage == null) {
            currentPage = new PageView(pageName, nowTime);
            sendPageEvent(currentPage);

        } else {
            currentPage = new PageView(pageName, nowTime);
            // page switch event
            sendPageSwitchEvent(lastPage, currentPage);
        }
    }

    /**
     * startPage2 already set a nonzero startTime, so recordTime sets endTime. The page then
     * becomes lastPage for the next switch or session end.
     */
    void endPage2(String pageName, long nowTime) {
        if (currentPage == null) {
            MLLog.e(TAG, "Please call startPage() before calling endPage().");
            return;
        }

        currentPage.recordTime(nowTime);

        lastPage = currentPage;
        currentPage = null;
    }

    /**
     * A JSONException while building the session event is logged and dropped, so onPause2 never
     * throws it.
     */
    private void sendSessionEventSafely() {
        try {
            this.sendSessionEvent(true);
        } catch (JSONException e) {
            MLLog.e(TAG, e);
        }
    }

    /**
     * Holds the start and end of the current foreground span. Duration is end minus start, clamped
     * at 0; for example, start 5_000 and end 3_000 (an end left from an earlier pause) gives 0.
     */
    static class SessionTimer {
        private long startTime;
        private long endTime;

        public void reset() {
            startTime = 0;
            endTime = 0;
        }

        public void setStartTime(long time) {
            startTime = time;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long time) {
            endTime = time;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getDuration() {
            long length = getEndTime() - getStartTime();
            return length <= 0 ? 0 : length;
        }

        public JSONObject buildSessionJson(SessionStats stats, Context context, Boolean appVersionChanged, Boolean isFirstLaunch, String sessionId) {
            // Each session JSON gets a new UUID as its own id, separate from sessionId.
            Map<String, Object> result = stats.toMap(MLUtils.getUUID(), context, getStartTime(), getDuration(), appVersionChanged, isFirstLaunch, sessionId, installationId);
            return new JSONObject(result);
        }
    }

    /**
     * One page visit with its own UUID, name and start and end times.
     */
    static class PageView {
        private String pageId;
        private String pageName;
        private long startTime;
        private long endTime;

        public static final PageEventBuilder eventBuilder = new PageEventBuilder();

        public PageView(String pageName, long startTime) {
            start(pageName, startTime);
        }

        private void start(String pageName, long startTime) {
            this.pageName = pageName;
            this.startTime = startTime;

            //generate page id
            this.pageId = MLUtils.getUUID();
            endTime = 0;
        }

        public String getPageId() {
            return pageId;
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * When the page has no start time, this call sets the start instead of the end; otherwise
         * it marks the end and overwrites any earlier end.
         */
        public void recordTime(long nowTime) {
            if (startTime == 0) {
                this.startTime = nowTime;
            } else {
                this.endTime = nowTime;
            }
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getDuration() {
            long length = getEndTime() - getStartTime();
            return length <= 0 ? 0 : length;
        }

        /**
         * Switch event: uses this page's id and start time, with pre as the previous page.
         */
        public JSONObject buildPageEvent(Context context, String sessionId, PageView pre, Boolean appVersionChanged, Boolean isFirstLaunch) {
            Map<String, Object> result = eventBuilder.build(this.getPageId(), context, this.getStartTime(), appVersionChanged, isFirstLaunch, pre, this, sessionId, installationId);
            return new JSONObject(result);
        }

        /**
         * The end event gets a new UUID rather than the page's id, and has the page as previous
         * with no next page.
         */
        public static JSONObject buildPageEndEvent(Context context, String sessionId, PageView page, Boolean appVersionChanged, Boolean isFirstLaunch) {
            Map<String, Object> result = eventBuilder.build(MLUtils.getUUID(), context, page.getStartTime(), appVersionChanged, isFirstLaunch, page, null, sessionId, installationId);
            return new JSONObject(result);
        }

        /**
         * The start event uses the page's own id and start time, with no previous page.
         */
        public static JSONObject buildPageStartEvent(Context context, String sessionId, PageView page, Boolean appVersionChanged, Boolean isFirstLaunch) {
            Map<String, Object> result = eventBuilder.build(page.getPageId(), context, page.getStartTime(), appVersionChanged, isFirstLaunch, null, page, sessionId, installationId);
            return new JSONObject(result);
        }
    }
}
