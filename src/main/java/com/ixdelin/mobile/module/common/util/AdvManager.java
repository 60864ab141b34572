/*
 * Decides when to show the advertisement screen and keeps its config, as a singleton created on
 * first use. After register hooks it into the activity lifecycle, it counts started minus stopped
 * activities. When that count goes from zero to one, it shows AdvActivity if all of these hold:
 * the config is enabled, more than the configured interval in minutes has passed since the last
 * stop, the activity is not a launch screen, and an ad file is cached. The stop time lives in the
 * "adv_sp" preferences, and the config is held both in a static field and as Gson JSON in those
 * preferences. The suppressed flag makes the next zero-to-one transition skip the check once.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.app.Application;
import android.app.LauncherActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.activities.AdvActivity;
import com.ixdelin.mobile.module.common.models.AdvConfig;

import java.io.File;

public class AdvManager {

    private boolean registered = false;
    /**
     * Starts at 0, and 0 means no activity of the app is started. Switching between activities
     * keeps it above 0, so no ad appears.
     */
    private int startedCount;
    /**
     * Consumed by the next zero-to-one transition, which resets it to false and shows nothing.
     */
    private boolean suppressed = false;

    private static AdvManager INSTANCE = null;

    /**
     * Static and shared with every caller. It stays null until a config is loaded from preferences
     * or saved.
     */
    private static AdvConfig cachedConfig;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity a) {
            showAdvOnStart(a);
        }

        @Override
        public void onActivityStopped(Activity a) {
            handleStop(a);
        }

        @Override
        public void onActivityResumed(Activity a) {
            onActivityResumedHook(a);
        }

        @Override
        public void onActivityPaused(Activity a) {
            onActivityPausedHook(a);
        }

        @Override
        public void onActivityCreated(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle o) {
        }
    };

    public static AdvManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdvManager();
        }
        return INSTANCE;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("adv_sp", Context.MODE_PRIVATE);
    }

    private AdvManager() {
    }

    private boolean isLaunchActivity(Activity a) {
        // Matches the platform LauncherActivity or any activity whose local class name contains
        // "LaunchActivity". Such activities never trigger the ad on start.
        return a instanceof LauncherActivity || a.getLocalClassName().contains("LaunchActivity");
    }

    private void showAdvOnStart(Activity a) {
        startedCount += 1;
        if (startedCount == 1) {

            if(getSuppressed()){
                setSuppressed(false);
                return;
            }

            // A stop time of 0 means none has been recorded, so the first foreground entry after
            // install shows nothing from here.
            long stopTime = getStopTime(a);
            AdvConfig config = getAdvConfig(a);
            if (stopTime > 0
                    && config != null
                    && config.isEnabled()) {
                int interval = config.getInterval();
                // The interval is in minutes, so an interval of 5 requires more than 300000 ms
                // since the last stop or last ad.
                if (System.currentTimeMillis() - stopTime > interval * 60 * 1000
                        && !isLaunchActivity(a)) {
                    File advDir = CacheDirs.getAdvDir(a);
                    if(advDir != null && advDir.listFiles() != null && advDir.listFiles().length > 0) {
                        AdvActivity.start(a);
                        // Saving the time when the ad is shown restarts the interval from that
                        // moment.
                        saveStopTime(a);
                    }
                }
            }
        }
    }

    private void saveStopTime(Context context) {
        getPrefs(context)
                .edit()
                .putLong("stopTime", System.currentTimeMillis())
                .apply();
    }

    private long getStopTime(Context context) {
        return getPrefs(context).getLong("stopTime", 0);
    }

    /**
     * When the count falls to 0 the app has no started activity, and that moment becomes the stop
     * time used above.
     */
    private void handleStop(Activity a) {
        startedCount -= 1;
        if (startedCount == 0) {
            saveStopTime(a);
        }
    }

    private void onActivityResumedHook(Activity a) {

    }

    private void onActivityPausedHook(Activity a) {

    }

    /**
     * Returns the cached config when present. Otherwise it parses the preference JSON. The empty
     * string written by saveAdvConfig(null) leaves the result null, so each later call reads the
     * preferences again.
     */
    public AdvConfig getAdvConfig(Context context) {
        if(cachedConfig != null){
            return cachedConfig;
        }else {
            String cfg = getPrefs(context).getString("advConfig", null);
            if (!TextUtils.isEmpty(cfg)) {
                cachedConfig = new Gson().fromJson(cfg, AdvConfig.class);
            }
            return cachedConfig;
        }
    }

    /**
     * Applies the enabled and cached-file checks only. It ignores the interval, the
     * launch-activity test and the started count.
     */
    public void showAdvIfReady(final Activity a) {
        AdvConfig config = getAdvConfig(a);
        if (config != null
                && config.isEnabled()) {

            File advDir = CacheDirs.getAdvDir(a);
            if(advDir != null && advDir.listFiles() != null && advDir.listFiles().length > 0) {
                AdvActivity.start(a);
                saveStopTime(a);
            }
        }
    }

    /**
     * The lifecycle listener is added once, but a config fetch runs on every call.
     */
    public void register(final Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        AdvDownloader.fetchAdvertisement(application.getApplicationContext());
    }

    /**
     * Updates the static cache and the preferences together. A null config is stored as an empty
     * string rather than removed.
     */
    public void saveAdvConfig(Context context, AdvConfig advConfig) {
        cachedConfig = advConfig;
        if (advConfig == null) {
            getPrefs(context).edit().putString("advConfig","").apply();
        } else {
            getPrefs(context)
                    .edit()
                    .putString("advConfig", new Gson().toJson(cachedConfig))
                    .apply();
        }
    }

    public void setSuppressed(boolean suppressed){
        this.suppressed = suppressed;
    }

    public boolean getSuppressed(){
        return this.suppressed;
    }
}
