/*
 * Checks the work that app start triggers against the shared local backend. Most tests build
 * MainActivity and poll stored data with Backend.idleUntil, because fetches and event posts are
 * asynchronous. The advert test clears two static fields by reflection, since process-wide state
 * outlives a single test. It also backdates the stored stop time to mimic a long stay in the
 * background. The last test builds two main screens in turn and checks that the support dot
 * follows only the one still alive.
 */
package com.ixdelin.mobile.module.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.common.activities.AdvActivity;
import com.ixdelin.mobile.module.common.util.AdvDownloader;
import com.ixdelin.mobile.module.common.util.AdvManager;
import com.ixdelin.mobile.module.common.util.CacheDirs;
import com.ixdelin.mobile.module.common.util.CopyrightCache;
import com.ixdelin.mobile.module.common.util.ShareUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app's start sets going: analytics sessions and pages, the copyright and share domain, and the splash advertisement. */
@RunWith(RobolectricTestRunner.class)
public class AppStartServicesTest {

    /**
     * Started once per class and shared, so analytics events from earlier tests may already be
     * present.
     */
    private static ShopBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    private boolean analyticsHas(String kind, String page) {
        // The test holds the backend's monitor while walking its analytics collection, which may
        // grow while the test polls.
        synchronized (backend) {
            // Kind must match exactly. A null page matches any event of that kind. Otherwise the
            // event's page must equal it, and an event with no page field is read as null.
            for (JsonElement e : backend.collection("analytics")) {
                if (e.getAsJsonObject().get("kind").getAsString().equals(kind)
                        && (page == null || page.equals(e.getAsJsonObject().has("page") ? e.getAsJsonObject().get("page").getAsString() : null))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void pagesAndSessionsReachTheBackend() throws Exception {
        // The screen is set up, then paused, and the test waits for both a MainActivity page event
        // and any session event.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        Backend.idleUntil(() -> analyticsHas("page", "MainActivity") && analyticsHas("session", null));
        assertTrue(analyticsHas("page", "MainActivity"));
        assertTrue(analyticsHas("session", null));
    }

    @Test
    public void copyrightAndShareDomainAreFetchedAtStart() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The test starts nothing itself; it only polls the saved values until both are present,
        // the domain with the expected prefix.
        Backend.idleUntil(() -> CopyrightCache.getCopyright(context) != null
                && ShareUtil.getSavedShareDomain(context).startsWith("https://shop."));
        assertEquals("https://shop.hong.example", ShareUtil.getSavedShareDomain(context));
        assertTrue(new Gson().toJson(CopyrightCache.getCopyright(context)).contains("Hong Trading Co."));
    }

    @Test
    public void advertShowsAtStartThenOnlyAfterTheIntervalInTheBackground() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the manager is one per process: let this test's application register it as its start does
        Field instance = AdvManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // With the singleton cleared, getInstance below makes a new manager bound to this test's
        // application.
        instance.set(null, null);
        // and a download an earlier test's start left unanswered is no longer waited for
        Field downloading = AdvDownloader.class.getDeclaredField("downloading");
        downloading.setAccessible(true);
        downloading.set(null, false);
        AdvManager.getInstance().register(app);
        // The test waits until the advert image has been downloaded into the advert cache
        // directory.
        Backend.idleUntil(() -> CacheDirs.getAdvDir(app).listFiles().length > 0);
        assertEquals("adv_spring.png", CacheDirs.getAdvDir(app).listFiles()[0].getName());

        // the app's start, by the launcher, shows the downloaded advert
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Only a launch by the launcher intent is checked to show the advert on start.
        assertEquals(AdvActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop();
        main.restart().resume();
        // back within the 30 minutes of the config: no advert
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        main.pause().stop();
        // The stop time is written after the stop, so the value in place at restart is 31 minutes
        // old, one more than the 30-minute interval.
        app.getSharedPreferences("adv_sp", Context.MODE_PRIVATE).edit()
                .putLong("stopTime", System.currentTimeMillis() - 31 * 60 * 1000).apply();
        main.restart().resume();
        assertEquals(AdvActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSupportDotFollowsTheLiveMainScreenNotOneClosedBefore() {
        final Application app = RuntimeEnvironment.getApplication();
        // The unread flag is cleared first so both dots start from a known state.
        RedPointManager.getInstance().setSupportUnread(app, false);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The support dot is the red point inside the fourth child of the tab bar.
        View firstDot = ((ViewGroup) first.get().findViewById(R.id.tab_bar)).getChildAt(3).findViewById(R.id.tab_red_point);
        first.pause().stop().destroy();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        View secondDot = ((ViewGroup) second.findViewById(R.id.tab_bar)).getChildAt(3).findViewById(R.id.tab_red_point);
        RedPointManager.getInstance().setSupportUnread(app, true);
        assertEquals(View.VISIBLE, secondDot.getVisibility());
        // The dot of the destroyed first screen stays hidden after the flag is set.
        assertEquals(View.GONE, firstDot.getVisibility());
    }
}
