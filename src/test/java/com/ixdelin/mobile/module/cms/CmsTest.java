/*
 * Exercises the article module under Robolectric against a shared test backend: its tabbed article
 * lists, category manager, category and search pages, the screen chosen per article type, paid
 * articles bought with points, and replies. articleTab builds a fresh main screen and opens the
 * module through its More list. list, tabs and selectTab then reach the pager's category
 * fragments, waiting with Backend.idleUntil until data has loaded. rows and tap work on list
 * positions past the header views. row, xiaoMing and bought read the backend's collections under
 * its lock to check what a tap stored.
 */
package com.ixdelin.mobile.module.cms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.SignIn;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.account.activities.BuyIntegralActivity;
import com.ixdelin.mobile.module.cms.activities.CmsActivity;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.CategoryManageActivity;
import com.ixdelin.mobile.module.cms.activities.CmsCategoryActivity;
import com.ixdelin.mobile.module.cms.activities.CmsSearchActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.util.AccountStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CmsTest {

    /**
     * Kept from startBackend so tests can read the backend's collections directly.
     */
    private static ShopBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    private static boolean shows(Activity activity, String text) {
        return Screens.text(Screens.layout(activity), text) != null;
    }

    /** The article module's screen, opened from the main screen's More list. */
    private static FragmentActivity articleTab() {
        // Builds a new main screen on every call, so each test starts from the tab bar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(4).performClick();
        ListView more = main.findViewById(R.id.listview);
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            // Has the adapter build each row fresh so its title can be read; the matching row is
            // clicked with performItemClick, which starts the module. The loop does not stop at a
            // match, so every row titled Articles is clicked.
            View row = more.getAdapter().getView(i, null, more);
            if ("Articles".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                more.performItemClick(row, i, i);
            }
        }
        // Builds the module's screen from the intent the click started; if no row matched, that
        // intent is null.
        return Robolectric.buildActivity(CmsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Fragment articles(FragmentActivity main) {
        // The module's fragment sits in fragment_container, and its child fragments are the
        // pager's category pages.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The article tab's list of a category (typeId; "": the index tab), once loaded. */
    private static ListView list(FragmentActivity main, String typeId) throws InterruptedException {
        // A one-slot array lets the polling lambda hand back the list it finds.
        ListView[] found = new ListView[1];
        Backend.idleUntil(() -> {
            for (Fragment f : articles(main).getChildFragmentManager().getFragments()) {
                // Matches a page by its typeId argument and requires its view to exist, which
                // happens only once the pager has created that page. If several pages match, the
                // last one wins.
                if (typeId.equals(f.getArguments().getString("typeId")) && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.list_view);
                }
            }
            // Polling ends when the list has at least one row besides its headers; for example,
            // one banner header plus six articles gives a count of 7, which is more than 1.
            return found[0] != null && found[0].getCount() > found[0].getHeaderViewsCount();
        });
        return found[0];
    }

    /** The rows' texts: articles' titles, sub-categories' names. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Starts past the header views, so banner headers are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Cms row = (Cms) list.getItemAtPosition(i);
            // A row with a secondary category is a sub-category heading and is named by it; other
            // rows are articles, named by title. On the Brewing page, for example, "Green tea" is
            // a heading followed by its article.
            rows.add(row.getCmsSecondary() != null ? row.getCmsSecondary().getName() : row.getTitle());
        }
        return rows;
    }

    private static void tap(ListView list, String title) {
        assertTrue(title + " listed", rows(list).contains(title));
        // Adds the header count back to get the list position: with one banner header, row index 1
        // is at position 2.
        int i = rows(list).indexOf(title) + list.getHeaderViewsCount();
        // Passes no view, so the list's item-click listener receives only the position and id.
        list.performItemClick(null, i, i);
    }

    /** The article tab's tabs' titles, once its categories came. */
    private static List<String> tabs(FragmentActivity main) throws InterruptedException {
        // The pager is fetched before waiting, because it exists before its adapter is set.
        ViewPager pager = articles(main).getView().findViewById(R.id.view_pager);
        // The adapter is set only once the categories arrive, so the test polls for it.
        Backend.idleUntil(() -> pager.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private static void selectTab(FragmentActivity main, String title) throws InterruptedException {
        ((ViewPager) articles(main).getView().findViewById(R.id.view_pager)).setCurrentItem(tabs(main).indexOf(title));
    }

    /** The backend's row of a collection whose field is value. */
    private static JsonObject row(String collection, String field, String value) {
        // Reads under the backend's lock and returns the first row whose field, read as a string,
        // equals value, or null if none does.
        synchronized (backend) {
            for (JsonElement e : backend.collection(collection)) {
                if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    private static JsonObject xiaoMing() {
        // The test member's record, found by id "7".
        return row("members", "id", "7");
    }

    private static boolean bought(String articleId) {
        synchronized (backend) {
            for (JsonElement e : backend.collection("articlePurchases")) {
                JsonObject p = e.getAsJsonObject();
                // A purchase counts only if it belongs to member-7 and its expiration time, in
                // epoch milliseconds, is still ahead of now, so an expired purchase reads as not
                // bought.
                if (p.get("articleId").getAsString().equals(articleId) && p.get("member").getAsString().equals("member-7")
                        && p.get("expirationTime").getAsLong() > System.currentTimeMillis()) {
                    return true;
                }
            }
            return false;
        }
    }

    private static String dialogMessage() {
        // The latest dialog must be an AppCompat AlertDialog; its message view is read through the
        // platform id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void articleTabListsTheModulesArticlesByCategory() throws Exception {
        FragmentActivity main = articleTab();
        // the index tab first, titled with the module's alias, then the module's categories
        assertEquals(Arrays.asList("Featured", "Brewing", "Gardens", "Culture", "Events"), tabs(main));

        // the top article first, then the newest; a category takes in its sub-categories';
        // the module's banners head the index, a category's its list, unless the category is flagged 1
        ListView index = list(main, "");
        assertEquals(Arrays.asList("How to brew green tea", "Black tea at breakfast", "Rare teas of Yunnan",
                "Notes on the tea ceremony", "Picking by hand", "The tea garden"), rows(index));
        // list waits only for article rows, so the banner header is awaited on its own.
        Backend.idleUntil(() -> index.getHeaderViewsCount() == 1);
        assertEquals(1, index.getHeaderViewsCount());
        selectTab(main, "Brewing");
        ListView brewing = list(main, "c1");
        assertEquals(Arrays.asList("How to brew green tea", "Black tea at breakfast", "Rare teas of Yunnan"), rows(brewing));
        Backend.idleUntil(() -> brewing.getHeaderViewsCount() == 1);
        assertEquals(1, brewing.getHeaderViewsCount());
        selectTab(main, "Gardens");
        ListView gardens = list(main, "c2");
        assertEquals(Arrays.asList("Picking by hand", "The tea garden"), rows(gardens));
        assertEquals(0, gardens.getHeaderViewsCount());
        selectTab(main, "Events");
        // An empty category shows a placeholder text instead of rows.
        Backend.idleUntil(() -> shows(main, "No articles yet"));
        assertTrue(shows(main, "No articles yet"));
    }

    /** Long-presses a row of a grid and drags it left onto the place of the row at position to. */
    private static void drag(RecyclerView list, int from, int to) {
        // Runs pending main-thread work first, so the rows are laid out before their positions are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(from);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The offset lands the finger one pixel left of the target row's left edge. For a row at
        // left 300 and a target at left 100, the offset is 100 - 1 - 300 = -201.
        float dx = list.getChildAt(to).getLeft() - 1 - row.getLeft();
        long down = SystemClock.uptimeMillis();
        // Every event in the gesture uses this down time, as one gesture must.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for one second outlasts the platform's long-press timeout, which starts
        // the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sends two moves to the same spot, then the release there.
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx, y, 0));
        }
        // Lets the drop settle before the next drag or check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theMemberPicksTheTabsOnTheCategoryScreen() throws Exception {
        FragmentActivity main = articleTab();
        list(main, "");
        // The category manager is started for a result, and its request intent is kept so the
        // result can be returned later.
        articles(main).getView().findViewById(R.id.category_manage).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        CategoryManageActivity manage = Robolectric.buildActivity(CategoryManageActivity.class, request).setup().get();
        Backend.idleUntil(() -> shows(manage, "Events"));
        // Edit mode shows a delete button on each of the member's tabs.
        Screens.click(Screens.layout(manage), "Edit");
        RecyclerView mine = manage.findViewById(R.id.my_categories);
        Screens.layout(manage);
        for (int i = 0; i < mine.getChildCount(); i++) {
            // Searches each item for the text, so only the Gardens item is deleted.
            if (Screens.text(mine.getChildAt(i), "Gardens") != null) {
                mine.getChildAt(i).findViewById(R.id.delete).performClick();
            }
        }
        Screens.click(Screens.layout(manage), "Done");
        // his are put in order by dragging; the index tab stays first
        drag(mine, 2, 1);
        drag(mine, 2, 0);
        // Tapping a tab outside edit mode closes the manager, with that tab as the one to show.
        Screens.click(Screens.layout(manage), "Brewing");
        assertTrue(manage.isFinishing());

        // Hands the manager's result to the article tab, as its onActivityResult would receive it.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        assertEquals(Arrays.asList("Featured", "Culture", "Brewing", "Events"), tabs(main));
        // The tapped Brewing tab is selected at its new position, 2.
        assertEquals(2, ((ViewPager) articles(main).getView().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aCategorysPageShowsItsSubCategoriesAndSearchFindsByKeyword() throws Exception {
        FragmentActivity main = articleTab();
        // the category icons open a category's page: its articles under its sub-categories
        ViewPager icons = articles(main).getView().findViewById(R.id.category_grid);
        Backend.idleUntil(() -> icons.getChildCount() > 0);
        ((GridView) icons.getChildAt(0)).performItemClick(null, 0, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CmsCategoryActivity.class.getName(), main.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        CmsCategoryActivity category = Robolectric.buildActivity(CmsCategoryActivity.class, page).setup().get();
        assertTrue(shows(category, "Brewing"));
        ListView articles = category.findViewById(R.id.list_view);
        Backend.idleUntil(() -> articles.getCount() > articles.getHeaderViewsCount());
        // Each sub-category heading comes before its own articles.
        assertEquals(Arrays.asList("Green tea", "How to brew green tea", "Black tea", "Black tea at breakfast", "Rare teas of Yunnan"),
                rows(articles));

        articles(main).getView().findViewById(R.id.search).performClick();
        Intent searching = shadowOf(main).getNextStartedActivity();
        assertEquals(CmsSearchActivity.class.getName(), main.getPackageManager().resolveActivity(searching, 0).activityInfo.name);
        CmsSearchActivity search = Robolectric.buildActivity(CmsSearchActivity.class, searching).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("GARDEN");
        search.findViewById(R.id.search_go).performClick();
        Backend.idleUntil(() -> shows(search, "The tea garden"));
        assertFalse(shows(search, "Picking by hand"));
    }

    @Test
    public void anArticleOpensInTheScreenItsTypeNames() throws Exception {
        FragmentActivity main = articleTab();
        ListView index = list(main, "");
        tap(index, "Picking by hand");
        // A video article opens the video screen. getNextStartedActivity also clears that intent
        // before the next tap.
        assertEquals(VideoArticleViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(index, "How to brew green tea");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), opened.getComponent().getClassName());
        // The article's id travels as the "id" extra.
        assertEquals("101", opened.getStringExtra("id"));
    }

    @Test
    public void aPaidArticleIsBoughtWithPointsThenOpens() throws Exception {
        SignIn.asXiaoMing(context);
        // Reads the points before the purchase, to measure the charge.
        long points = xiaoMing().get("integral").getAsLong();
        FragmentActivity main = articleTab();
        tap(list(main, ""), "The tea garden");
        // A paid article that is not yet bought asks first, giving its price and days.
        assertEquals("Read this article for 50 points, for 30 days?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The article opens only once the purchase is done, so the test polls for the started
        // screen.
        Backend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(points - 50, xiaoMing().get("integral").getAsLong());
        assertEquals(String.valueOf(points - 50), AccountStore.getInstance().getIntegral(context));
        assertTrue(bought("102"));
        // The last history entry is the charge: type "13", with the amount 50 stored as a positive
        // number.
        JsonObject spent = backend.collection("pointDetails").get(backend.collection("pointDetails").size() - 1).getAsJsonObject();
        assertEquals("13", spent.get("integralType").getAsString());
        assertEquals(50, spent.get("integral").getAsInt());

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PicArticleViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity pictures = Robolectric.buildActivity(PicArticleViewActivity.class, opened).setup().get();
        // "1/2" is the pager's counter for the first of two pictures; waiting for it ensures the
        // page exists.
        Backend.idleUntil(() -> shows(pictures, "1/2"));
        assertTrue(shows(pictures, "Morning"));

        // long-pressed before its picture came, the page saves nothing and says so; once it came, it is saved
        final View page = ((ViewGroup) pictures.findViewById(R.id.view_pager)).getChildAt(0);
        // The first pass runs before the picture has arrived, the second after. Each long-press
        // opens a menu whose first item saves the picture.
        for (String said : Arrays.asList("The picture was not saved", "Saved")) {
            page.performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            assertEquals(said, ShadowToast.getTextOfLatestToast());
            // the picture loader hands its pictures over after a short while
            Backend.idleUntil(() -> {
                // Each poll advances the main looper's clock by 250 ms, so the loader's delayed
                // hand-over can run; the page's tag is set once the picture arrives.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return page.getTag() != null;
            });
        }
    }

    @Test
    public void aReplyIsLikedAndUnlikedWrittenAndDeleted() throws Exception {
        SignIn.asXiaoMing(context);
        FragmentActivity main = articleTab();
        tap(list(main, ""), "How to brew green tea");
        Activity article = Robolectric.buildActivity(ArticleViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.idleUntil(() -> shows(article, "Comments (2)"));
        Screens.click(Screens.layout(article), "Comments (2)");
        Activity replies = Robolectric.buildActivity(ReplyActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        // Waits for the single existing like on a reply.
        Backend.idleUntil(() -> shows(replies, "1 Like"));
        assertTrue(shows(replies, "Lovely with osmanthus"));

        // Tapping the like count toggles the member's like: the backend's likes go from 1 to 2,
        // then back to 1 on the second tap.
        Screens.click(Screens.layout(replies), "1 Like");
        Backend.idleUntil(() -> shows(replies, "2 Like"));
        assertEquals(2, backend.collection("replyLikes").size());
        Screens.click(Screens.layout(replies), "2 Like");
        Backend.idleUntil(() -> shows(replies, "1 Like"));
        assertEquals(1, backend.collection("replyLikes").size());

        EditText input = replies.findViewById(R.id.reply_input);
        input.setText("Good tip");
        replies.findViewById(R.id.reply_send).performClick();
        // The input is cleared once the reply is posted, so the test waits for that.
        Backend.idleUntil(() -> input.length() == 0);
        assertTrue(shows(replies, "Good tip"));
        // The reply is stored under user id "7", the signed-in member.
        assertEquals("7", row("articleReplies", "content", "Good tip").get("userId").getAsString());
        // the newest first: the member's new reply, which he deletes
        Screens.click(Screens.layout(replies), "Delete");
        Backend.idleUntil(() -> !shows(replies, "Good tip"));
        // After the delete, only the two earlier replies remain.
        assertEquals(2, backend.collection("articleReplies").size());
    }

    @Test
    public void paidArticlesWantASignedInMemberEnoughPointsAndAPurchaseStillValid() throws Exception {
        // Signs out, so opening a paid article asks the user to log in first.
        AccountStore.getInstance().clearAccount(context);
        FragmentActivity main = articleTab();
        tap(list(main, ""), "Rare teas of Yunnan");
        assertEquals("Log in to read paid articles", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // main is reassigned below, so the lambda captures this effectively final copy instead.
        FragmentActivity signedOut = main;
        Backend.idleUntil(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
        // Confirming the dialog opens the app's login link.
        assertEquals("yidianhong://module.account.login", shadowOf(main).getNextStartedActivity().getDataString());

        SignIn.asXiaoMing(context);
        main = articleTab();
        long points = xiaoMing().get("integral").getAsLong();
        tap(list(main, ""), "Rare teas of Yunnan");
        assertEquals("Not enough points to read this article. Buy points?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The buy screen is started from posted main-thread work, so the looper is run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyIntegralActivity.class.getName(),
                main.getPackageManager().resolveActivity(shadowOf(main).getNextStartedActivity(), 0).activityInfo.name);
        // bought before, but the module's days are over: it must be bought again
        tap(list(main, ""), "Notes on the tea ceremony");
        assertEquals("Read this article for 30 points, for 30 days?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the offer starts nothing, charges no points and records no valid purchase.
        Backend.idleAWhile();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(points, xiaoMing().get("integral").getAsLong());
        assertFalse(bought("104") || bought("105"));

        // bought again, it opens without asking until its new expiry
        tap(list(main, ""), "Notes on the tea ceremony");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once bought again, the article opens in the plain article screen.
        Backend.idleAWhile();
        assertEquals(ArticleViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second tap opens the article at once, because the new purchase is still valid; the
        // points are charged only once.
        tap(list(main, ""), "Notes on the tea ceremony");
        assertEquals(ArticleViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(points - 30, xiaoMing().get("integral").getAsLong());
    }
}
