/*
 * Robolectric tests that drive the product browsing screens (home, category tab, search, category,
 * area and promotion pages) against a backend obtained once per class through
 * Backend.ensureStarted. A test seeds extra records with add(), which also records each element so
 * removeAdded can take it out of the backend after that test. Each screen is built with
 * Robolectric, Backend.idleUntil waits until the expected text appears, and the assertions read
 * the view tree through Screens and the started intents through shadowOf. Tests of screens with
 * turning banners first note the live timer threads, then destroy the screen and check that every
 * timer started since has ended.
 */
package com.ixdelin.mobile.module.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.product.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductListFromHomeActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.adapter2.SearchHistory;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductBrowsingTest {

    /**
     * Static, so every test in the class shares the one backend and its collections; assigned only
     * in startBackend.
     */
    private static ShopBackend backend;
    /**
     * JUnit 4 builds a new test instance for each test method, so this list only ever holds what
     * the current test added.
     */
    private final List<JsonElement> added = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @After
    public void removeAdded() {
        // add() keeps the element but not its collection name, so each element is removed from
        // every collection that tests in this class add to.
        for (JsonElement e : added) {
            backend.collection("products").remove(e);
            backend.collection("productTypes").remove(e);
            backend.collection("banners").remove(e);
            backend.collection("homeAreas").remove(e);
        }
    }

    /**
     * The parsed element is stored both in the backend and in added, so the same object is later
     * passed back to remove.
     */
    private void add(String collection, String json) {
        JsonElement e = JsonParser.parseString(json);
        backend.collection(collection).add(e);
        added.add(e);
    }

    /**
     * True when Screens.text finds a view with this text under the view that Screens.layout
     * returns for the activity.
     */
    private static boolean shows(Activity activity, String text) {
        return Screens.text(Screens.layout(activity), text) != null;
    }

    /** The threads of timers (the banners' turning) started since before and running. */
    private static Set<Thread> timersSince(Set<Thread> before) {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" followed by a number; threads already in
            // before are skipped so timers left running by earlier work are not counted.
            if (thread.getName().startsWith("Timer-") && thread.isAlive() && !before.contains(thread)) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** No timer started since before runs any more. */
    private static void assertTimersEnded(Set<Thread> before) throws InterruptedException {
        for (Thread thread : timersSince(before)) {
            // Each thread gets up to two seconds to finish after its screen is destroyed before it
            // is reported as still running.
            thread.join(2000);
            assertFalse(thread.getName() + " runs on", thread.isAlive());
        }
    }

    @Test
    public void homeShowsTheBackendsAreasAndAProductOpensItsDetail() throws Exception {
        // areas at the end of the home that came without all their banners
        add("homeAreas", "{\"recommendArea\": \"rollAdvertising\", \"banners\": []}");
        // Two banners in this area, so the checks below expect the second picture slot shown and
        // the third hidden.
        add("homeAreas", "{\"recommendArea\": \"advertising\", \"banners\": ["
                + "{\"bannerName\": \"Autumn tea\", \"bannerImageUrl\": \"http://127.0.0.1:8765/files/adv_spring.png\", \"jumpUrl\": \"https://www.shop.example/product/101\"},"
                + "{\"bannerName\": \"Nuts\", \"bannerImageUrl\": \"http://127.0.0.1:8765/files/adv_spring.png\", \"jumpUrl\": \"https://www.shop.example/product/104\"}]}");
        // Passing an empty set yields every timer thread alive now, which becomes the baseline for
        // the checks at the end.
        Set<Thread> before = timersSince(Collections.<Thread>emptySet());
        // setup() takes the activity through create, start and resume, so the home starts loading
        // its areas at once.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // The home is filled asynchronously from the backend; this product title comes from the
        // backend's own data, not from this test.
        Backend.idleUntil(() -> shows(activity, "Keemun Black Tea"));
        View home = Screens.layout(activity);
        assertNotNull(Screens.text(home, "New teas"));
        assertNotNull(Screens.text(home, "Snacks"));
        assertNotNull(Screens.text(home, "¥98"));

        Screens.click(home, "Keemun Black Tea");
        // The tap only records the intent in the shadow, so the test reads it rather than a new
        // screen.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("id"));

        RecyclerView areas = activity.findViewById(R.id.recycler_view);
        // The last position is the last area added by this test; findViewByPosition returns null
        // until that row has been laid out, hence the scroll and the layout pass first.
        areas.scrollToPosition(areas.getAdapter().getItemCount() - 1);
        Screens.layout(activity);
        View advertising = areas.getLayoutManager().findViewByPosition(areas.getAdapter().getItemCount() - 1);
        assertTrue(advertising.findViewById(R.id.pic2).isShown());
        assertFalse(advertising.findViewById(R.id.pic3).isShown());
        // the articles turn while the home is open, and stop when it closes
        assertFalse(timersSince(before).isEmpty());
        // Lifecycle calls run in order pause, stop, destroy, matching a real close of the screen.
        controller.pause().stop().destroy();
        assertTimersEnded(before);
    }

    @Test
    public void categoryTabListsATypesProductsAndPagesOnToTheEnd() throws Exception {
        add("productTypes", "{\"id\": 9, \"title\": \"Samples\", \"secondCount\": 0}");
        // Ids run from "911" for i = 1 ("9" + "11") to "930" for i = 20, each product in category
        // 9 with its index as priorOrder.
        for (int i = 1; i <= 20; i++) {
            add("products", "{\"id\": \"9" + (10 + i) + "\", \"title\": \"Sample " + i + "\", \"price\": 100, \"valid\": true,"
                    + " \"categoryIds\": [\"9\"], \"priorOrder\": " + i + "}");
        }
        Set<Thread> before = timersSince(Collections.<Thread>emptySet());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        Screens.click(Screens.layout(activity), "Categories");
        final ListView types = activity.findViewById(R.id.type_module_types_listview);
        // Three types: the seeded "Samples" plus the backend's own, loaded asynchronously into the
        // list's adapter.
        Backend.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        // the first type has sub-categories: they show in a grid
        Backend.idleUntil(() -> shows(activity, "Green tea"));
        assertTrue(shows(activity, "Black tea"));

        // Position 2, the third type in the list, is where the test expects the seeded type to
        // appear.
        types.performItemClick(null, 2, 2);
        final RecyclerView products = activity.findViewById(R.id.type_module_types_recyclerview);
        Backend.idleUntil(() -> shows(activity, "Sample 1"));
        // The adapter holds one item besides the products, so 16 items mean the first page brought
        // 15 of the 20 products.
        assertEquals(15, products.getAdapter().getItemCount() - 1);

        // Scrolling to the end asks for the next page, which brings the remaining 5 products (15 +
        // 5 = 20).
        products.smoothScrollToPosition(products.getAdapter().getItemCount() - 1);
        Backend.idleUntil(() -> products.getAdapter().getItemCount() - 1 == 20);
        // Scrolling again and idling checks that no further page is added once all 20 are listed.
        products.smoothScrollToPosition(19);
        Backend.idleAWhile();
        assertEquals(20, products.getAdapter().getItemCount() - 1);

        // the type given a banner: it turns until the screen closes, as the first type's did
        add("banners", "{\"categoryId\": \"9\", \"bannerName\": \"Samples week\", \"bannerImageUrl\": \"http://127.0.0.1:8765/files/adv_spring.png\","
                + " \"bannerTypes\": 2, \"product\": {\"id\": \"911\"}, \"sort\": 1}");
        // Switching to the first type and back makes the screen reload type 9, now with the banner
        // added just above.
        types.performItemClick(null, 0, 0);
        Backend.idleUntil(() -> shows(activity, "Green tea"));
        types.performItemClick(null, 2, 2);
        // Waits until the item at position 0 has view type 0 while the products show.
        Backend.idleUntil(() -> products.getAdapter().getItemViewType(0) == 0 && shows(activity, "Sample 1"));
        assertFalse(timersSince(before).isEmpty());
        controller.pause().stop().destroy();
        assertTimersEnded(before);
    }

    @Test
    public void searchListsMatchesRecordsTheKeywordAndNarrowsByTag() throws Exception {
        // The keyword arrives as the "search" extra, so the search runs without typing.
        final Activity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("search", "tea")).setup().get();
        Backend.idleUntil(() -> shows(search, "Jasmine Tea"));
        assertTrue(shows(search, "Longjing Green Tea"));
        assertTrue(shows(search, "Keemun Black Tea"));
        assertFalse("a product no longer sold is not found", shows(search, "Old Tea Set"));
        // The keyword just searched is expected first in the stored history.
        assertEquals("tea", SearchHistory.getKeywords(search).get(0));

        Screens.click(Screens.layout(search), "Filter");
        // The filter opens as a dialog whose tags load asynchronously, so the test waits for the
        // "Spicy" tag before tapping it.
        Backend.idleUntil(() -> Screens.text(Screens.layout(ShadowDialog.getLatestDialog()), "Spicy") != null);
        View filter = Screens.layout(ShadowDialog.getLatestDialog());
        Screens.click(filter, "Spicy");
        filter.findViewById(com.ixdelin.mobile.module.common.R.id.tag_ok).performClick();
        // Waits for both conditions together, so the old unfiltered list is no longer on screen.
        Backend.idleUntil(() -> !shows(search, "Jasmine Tea") && shows(search, "Keemun Black Tea"));
        assertTrue(shows(search, "Keemun Black Tea"));
        assertFalse(shows(search, "Longjing Green Tea"));

        // searched again twice before the first answer: each match is listed once
        search.findViewById(R.id.search_go).performClick();
        search.findViewById(R.id.search_go).performClick();
        Backend.idleUntil(() -> shows(search, "Keemun Black Tea"));
        // Extra idling lets any late second answer land before the count is taken.
        Backend.idleAWhile();
        assertEquals(1, Collections.frequency(Screens.texts(Screens.layout(search)), "Keemun Black Tea"));
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        final Activity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("search", "coffee")).setup().get();
        Backend.idleUntil(() -> shows(search, "Nothing found"));
        assertNull(Screens.text(Screens.layout(search), "Jasmine Tea"));
    }

    @Test
    public void aCategoryLinkOpensTheCategorysProducts() throws Exception {
        // The group buy starts 60 000 ms after now, so the screen first shows a countdown.
        add("products", "{\"id\": \"931\", \"title\": \"Green Tea Group Pack\", \"price\": 9000, \"valid\": true, \"categoryIds\": [\"11\"],"
                + " \"priorOrder\": 9, \"panicSwitch\": true, \"promotionType\": 1, \"groupPrice\": 7000,"
                + " \"groupBegin\": " + (System.currentTimeMillis() + 60000) + ", \"groupEnd\": 4102444800000}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Routes a category link as the home would, with the category's name as title; the router
        // starts the screen asynchronously.
        UrlRouter2.handleUrl(main, "https://www.shop.example/product/category/11", "Green tea");
        Backend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("yidianhong://module.product.category", intent.getDataString());
        // The routed intent is used to build the category screen directly, since Robolectric does
        // not start it on its own.
        final Activity category = Robolectric.buildActivity(SecondCategoryActivity.class, intent).setup().get();
        Backend.idleUntil(() -> shows(category, "Jasmine Tea"));
        assertTrue(shows(category, "Longjing Green Tea"));
        assertFalse(shows(category, "Keemun Black Tea"));
        assertTrue(shows(category, "Green tea"));

        // the group buy starts a minute on: its group can be joined
        assertTrue(shows(category, "Group buy starts in"));
        assertFalse(shows(category, "Join"));
        // Advances the main looper's clock 61 seconds, one second past the start offset given to
        // the group buy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shows(category, "Join"));
        assertFalse(shows(category, "Group buy starts in"));

        // the grid switched to the list: a row's picture stands beside its text
        category.findViewById(R.id.layout_toggle).performClick();
        View title = Screens.text(Screens.layout(category), "Jasmine Tea");
        // Climbs from the title through its parents until the row container with id layout_custom,
        // whose orientation shows the list layout.
        while (title.getId() != R.id.layout_custom) {
            title = (View) title.getParent();
        }
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) title).getOrientation());
    }

    /**
     * Routes url from the home, waits until the router has started a screen, then builds that
     * screen of type screen from the same intent and returns its controller already set up, so
     * callers can still drive its lifecycle.
     */
    private static <T extends Activity> ActivityController<T> routed(MainActivity main, String url, Class<T> screen) throws Exception {
        UrlRouter2.handleUrl(main, url);
        Backend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void categoryAreaAndPromotionPagesShowTheirProducts() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home must have loaded before links are routed from it.
        Backend.idleUntil(() -> shows(main, "New teas"));
        // a top-level category: its sub-categories, then each one's products under its name
        Set<Thread> before = timersSince(Collections.<Thread>emptySet());
        // A category link with id 1 is expected to open the top-level category screen.
        ActivityController<FirstCategoryActivity> teaScreen = routed(main, "https://www.shop.example/product/category/1", FirstCategoryActivity.class);
        final Activity tea = teaScreen.get();
        Backend.idleUntil(() -> shows(tea, "Keemun Black Tea"));
        assertTrue(shows(tea, "Green tea"));
        assertTrue(shows(tea, "Longjing Green Tea"));
        // its banner turns until it closes
        assertFalse(timersSince(before).isEmpty());
        teaScreen.pause().stop().destroy();
        assertTimersEnded(before);

        // The "all" link opens the screen listing every type, without an "All" entry of its own.
        final Activity all = routed(main, "https://www.shop.example/product/category/all", ProductAllTypeActivity.class).get();
        Backend.idleUntil(() -> shows(all, "Snacks"));
        assertTrue(shows(all, "Tea"));
        assertFalse(shows(all, "All"));

        // a home area's "more" lists all its products
        Backend.idleUntil(() -> shows(main, "New teas"));
        Screens.click(Screens.layout(main), "More");
        Intent more = shadowOf(main).getNextStartedActivity();
        // The area's key travels as an extra, and the area screen reads it to fetch that area's
        // products.
        assertEquals("home_area_01", more.getStringExtra("area_key"));
        final Activity area = Robolectric.buildActivity(ProductListFromHomeActivity.class, more).setup().get();
        Backend.idleUntil(() -> shows(area, "Jasmine Tea"));
        assertTrue(shows(area, "New teas"));

        // The promotion screen is opened with the key and title extras directly, not through a
        // link.
        final Activity promotion = Robolectric.buildActivity(ProductsActivity.class, new Intent(Intent.ACTION_VIEW)
                .putExtra("promotion_key", "p1").putExtra("title", "Offer")).setup().get();
        Backend.idleUntil(() -> shows(promotion, "Keemun Black Tea"));
        assertTrue(shows(promotion, "Longjing Green Tea"));
        assertFalse(shows(promotion, "Jasmine Tea"));
    }
}
