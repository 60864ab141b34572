package com.dalvomex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dalvomex.utils.PreferencesUtils;

import org.json.JSONArray;

/**
 * Stand-in for the com.dalvomex SDK (not served): its entry point. initialize() tracks the app's sessions
 * and pages (one page per resumed activity) and sends them in batches to the backend.
 */
public class DalvoMex {

    private static final String TAG = "ML[DalvoMex]";

    static String batchUrl;
    static final Options options = new Options();
    static final SessionListener sessionListener = new SessionListener();
    static final EventDispatcher eventDispatcher = new EventDispatcher();

    private static Context applicationContext;
    private static AnalyticsSession session;

    static class Options {
        /** A pause longer than this starts a new session. */
        long sessionContinueTime = 30 * 1000;
    }

    static class SessionListener {
        void onSessionStart(boolean firstSession) {
            MLLog.d(TAG, "session started, first of this run: " + firstSession);
        }
    }

    static class EventDispatcher {
        void dispatch() {
            JSONArray events = AnalyticsEvent.takeAll();
            if (events.length() > 0) {
                BatchRequest.sendBatch(events).execute();
            }
        }
    }

    public static void initialize(Application application, String serverUrl) {
        applicationContext = application.getApplicationContext();
        batchUrl = serverUrl + "analytics/batch";
        session = new AnalyticsSession();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                boolean firstLaunch = PreferencesUtils.getLong(applicationContext, getPreferencesName(), "launched", 0) == 0;
                PreferencesUtils.putLong(applicationContext, getPreferencesName(), "launched", System.currentTimeMillis());
                session.onResume2(activity, firstLaunch);
                session.startPage2(activity.getClass().getSimpleName(), System.currentTimeMillis());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                session.endPage2(activity.getClass().getSimpleName(), System.currentTimeMillis());
                session.onPause2(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static Context getApplicationContext() {
        return applicationContext;
    }

    static String getPreferencesName() {
        return "dalvomex_analytics";
    }
}
