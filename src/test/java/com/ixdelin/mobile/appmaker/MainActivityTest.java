package com.ixdelin.mobile.appmaker;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.yidian.hong.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.ensureStarted();
    }

    /**
     * Each tab bar child carries its label in a view with the id title.
     */
    private static String tabTitle(ViewGroup tabBar, int i) {
        return ((TextView) tabBar.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsConfiguredModulesAsTabsAndTheRestInMore() {
        // setup runs the activity through create, start and resume, so the tab bar is built before
        // it is read.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ViewGroup tabBar = (ViewGroup) activity.findViewById(R.id.tab_bar);

        // home, categories, cart and support, then articles and six custom modules (one hidden): four tabs in order, then More
        assertEquals(5, tabBar.getChildCount());
        assertEquals("Home", tabTitle(tabBar, 0));
        assertEquals("Cart", tabTitle(tabBar, 2));
        assertEquals("Support", tabTitle(tabBar, 3));
        assertEquals("More", tabTitle(tabBar, 4));

        // Tapping the fifth cell, More, fills the list that the following lines read.
        tabBar.getChildAt(4).performClick();
        ListView more = (ListView) activity.findViewById(R.id.listview);
        assertEquals(7, more.getAdapter().getCount());
        // The row view is made from the adapter rather than taken from the list's children, so the
        // click works without the list having laid out its rows; position and id are both 5.
        more.performItemClick(more.getAdapter().getView(5, null, more), 5, 5);

        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // not return it again.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/h5/about", started.getStringExtra("content"));

        // turned while More shows: made anew, the screen shows its first tab alone, once
        main.recreate();
        // recreate destroys the activity and rebuilds it from its saved state; these checks catch
        // a restore that would add the first tab's fragment a second time.
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.tab_content)).getChildCount());
        assertEquals(1, main.get().getSupportFragmentManager().getFragments().size());
        assertEquals("Home", main.get().getSupportFragmentManager().getFragments().get(0).getTag());
    }

    @Test
    public void routesAppLinksToScreensAndBackendLookups() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // a one-segment link opens the module's screen, hidden modules too
        assertTrue(UrlRouter2.handleUrl(activity, "http://www.ixdelin.cn/terms", "Terms"));
        // The terms module is hidden from the tabs and More, yet its link still opens its web
        // page.
        assertEquals("http://127.0.0.1:8765/h5/terms",
                shadowOf(activity).getNextStartedActivity().getStringExtra("content"));

        // an article link asks the backend for the article's type: 2 is a picture article
        assertTrue(UrlRouter2.handleUrl(activity, "http://www.ixdelin.cn/article/102", "Gallery"));
        // The article's type comes back from the backend after handleUrl has returned, so the wait
        // only peeks at the queue, and the next line then takes the intent.
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("yidianhong://module.cms.pic.detail",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // a member page needs a signed-in member
        assertTrue(UrlRouter2.handleUrl(activity, "http://www.ixdelin.cn/member/voucher"));
        assertEquals("yidianhong://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
