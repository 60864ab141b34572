/*
 * Drives the account module's points, balance, points-purchase, level-purchase and pay-link
 * screens under Robolectric, against a shared test backend, with the test member signed in before
 * each test. Each test opens a screen from the main screen and waits with Backend.idleUntil until
 * backend data appears. It then checks the texts shown against the backend's member record.
 * Purchases go through PayActivity, and pay feeds its result back to the buying screen.
 * PaymentGateway approves payments only after setApproving(true), and that flag is cleared after
 * every test.
 */
package com.ixdelin.mobile.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.SignIn;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.account.activities.BalanceActivity;
import com.ixdelin.mobile.module.account.activities.BuyIntegralActivity;
import com.ixdelin.mobile.module.account.activities.IntegralActivity;
import com.ixdelin.mobile.module.account.activities.LevelBuyActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.IntegralUtils;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.ShopBackend;
import pay.PaymentGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Started once for the class and kept so tests can read the backend's collections directly,
     * under its lock, and compare them with what the screens show.
     */
    private static ShopBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before every test, after sign-in. Links are routed from it, and the screens it
     * starts are read off its shadow.
     */
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @Before
    public void signIn() throws Exception {
        // Signs in before the main screen is built, so every screen opened from it belongs to the
        // test member.
        SignIn.asXiaoMing(context);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopApproving() {
        // Clears approval, so a test that turned it on does not leave later tests' payments
        // approved.
        PaymentGateway.setApproving(false);
    }

    /** The screen a link opens from the main screen, built from the intent the app started. */
    private <T extends Activity> T open(String link, Class<T> screen) {
        // handleUrl must report the link as handled. The screen is then built from the intent main
        // started, and getNextStartedActivity also removes that intent from the queue.
        assertTrue(UrlRouter2.handleUrl(main, link));
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static boolean shows(Activity activity, String text) {
        return Screens.text(Screens.layout(activity), text) != null;
    }

    /** Xiao Ming as the backend keeps him. */
    private static JsonObject xiaoMing() {
        // Scans under the backend's lock, as the other readers here do, matching on the session
        // token "member-7". The deep copy lets callers read fields after the lock is released.
        // When no member matches it returns null, so a caller's .get fails the test.
        synchronized (backend) {
            for (JsonElement member : backend.collection("members")) {
                if ("member-7".equals(member.getAsJsonObject().get("sessionToken").getAsString())) {
                    return member.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** Pays in PayActivity what screen started, and hands the payment's result back to it. */
    private static void pay(Activity screen) {
        // Takes the next intent the screen started, so each call consumes one payment request;
        // that intent must target PayActivity.
        Intent toPay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        pay.findViewById(com.ixdelin.mobile.module.common.R.id.pay_button).performClick();
        // receiveResult passes PayActivity's result code and data back to the buying screen's
        // onActivityResult, as if the payment screen had closed.
        shadowOf(screen).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void thePointsScreenShowsTheHistoryAndTheRanking() throws Exception {
        final IntegralActivity points = open("http://www.ixdelin.cn/member/integral", IntegralActivity.class);
        // The history loads asynchronously, so the first entry's text is awaited before all texts
        // are read.
        Backend.idleUntil(() -> shows(points, "Sign-up bonus"));
        List<String> texts = Screens.texts(Screens.layout(points));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sign-up bonus", "+50", "Daily sign-in, 2 days in a row",
                "Daily sign-in", "Review bonus", "+20", "Spent on a purchase", "-10")));

        // Switching to Ranking replaces the history rows, so the history entry must no longer be
        // shown afterwards.
        Screens.click(Screens.layout(points), "Ranking");
        Backend.idleUntil(() -> shows(points, "Xiao Ming"));
        texts = Screens.texts(Screens.layout(points));
        assertFalse(texts.contains("Sign-up bonus"));
        int place = texts.indexOf("Xiao Ming");
        // In the ranking, the text right after a member's name is that member's points, checked
        // against the backend's value. The two other members must rank above and below the test
        // member.
        assertEquals(xiaoMing().get("integral").getAsString(), texts.get(place + 1));
        assertTrue(texts.indexOf("Li Lei") < place && place < texts.indexOf("Han Meimei"));
    }

    @Test
    public void theBalanceScreenShowsTheBalanceAndItsTransactions() throws Exception {
        final BalanceActivity balance = open("http://www.ixdelin.cn/member/balance", BalanceActivity.class);
        // Waits for the balance total, then checks it together with one transaction of each kind
        // and its signed amount.
        Backend.idleUntil(() -> shows(balance, "¥422.00"));
        assertTrue(Screens.texts(Screens.layout(balance)).containsAll(Arrays.asList("¥422.00",
                "Refund", "+30.00", "Spent on a purchase", "-108.00", "Top-up", "+500.00")));
    }

    @Test
    public void pointsBoughtArePaidFirstThenAddedToTheMembers() throws Exception {
        // Reaches the purchase screen through the utility rather than a link. The utility starts
        // it from main, so the intent is read off main's shadow.
        IntegralUtils.gotoBuyIntegral(main);
        final BuyIntegralActivity buy = Robolectric.buildActivity(BuyIntegralActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.idleUntil(() -> shows(buy, "100 points"));
        // Points and history length are read before buying, so the changes can be measured against
        // them.
        long before = xiaoMing().get("integral").getAsLong();
        int history = backend.collection("pointDetails").size();

        // not paid: nothing added
        Screens.click(Screens.layout(buy), "￥10.00");
        pay(buy);
        // With nothing visible to wait for, the backend is given a while to apply any change.
        // After a declined payment neither the points nor the history may have moved, and the
        // screen stays open for another try.
        Backend.idleAWhile();
        assertEquals(before, xiaoMing().get("integral").getAsLong());
        assertEquals(history, backend.collection("pointDetails").size());
        assertFalse(buy.isFinishing());

        PaymentGateway.setApproving(true);
        Screens.click(Screens.layout(buy), "￥10.00");
        pay(buy);
        // A paid purchase closes the screen, so the test waits for it to finish.
        Backend.idleUntil(buy::isFinishing);
        // The ¥10.00 pack adds 100 points both on the backend and in the local account store,
        // which holds the figure as a string.
        assertEquals(before + 100, xiaoMing().get("integral").getAsLong());
        assertEquals(String.valueOf(before + 100), AccountStore.getInstance().getIntegral(context));
        synchronized (backend) {
            // The new history entry is appended right after the earlier ones, so it sits at index
            // history, and it must carry integral type "12".
            assertEquals("12", backend.collection("pointDetails").get(history).getAsJsonObject().get("integralType").getAsString());
        }
    }

    @Test
    public void aLevelAboveTheMembersCanBeBoughtTheCurrentOneCant() throws Exception {
        // A link on the local address still resolves to the level screen.
        final LevelBuyActivity levels = open("http://127.0.0.1:8765/maxh5/member/buylevel", LevelBuyActivity.class);
        Backend.idleUntil(() -> shows(levels, "Gold"));
        assertTrue(Screens.texts(Screens.layout(levels)).containsAll(Arrays.asList("Silver", "365 days  / ", "¥99.00", "Diamond", "¥999.00")));

        // The member already holds the level at position 0, so buying it starts no payment.
        buy(levels, 0); // Silver, the member's
        assertNull(shadowOf(levels).getNextStartedActivity());
        PaymentGateway.setApproving(true);
        buy(levels, 1); // Gold
        pay(levels);
        // Polls the locally stored level id, which changes only once the payment result has been
        // handled.
        Backend.idleUntil(() -> Integer.valueOf(2).equals(AccountStore.getInstance().getNestedValue(context, "level", "id")));
        assertEquals(2, AccountStore.getInstance().getNestedValue(context, "level", "id"));
        assertEquals("Gold", xiaoMing().getAsJsonObject("level").get("name").getAsString());
        // Gold is now the current level, so its row starts no payment either.
        buy(levels, 1);
        assertNull(shadowOf(levels).getNextStartedActivity());
    }

    private static void buy(LevelBuyActivity levels, int position) {
        RecyclerView list = levels.findViewById(R.id.level_list);
        // Lays the list out first, because findViewHolderForAdapterPosition returns null for rows
        // that are not yet bound.
        Screens.layout(levels);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.tv_buy).performClick();
    }

    @Test
    public void aPayLinksBillOncePaidOpensItsReturnLink() throws Exception {
        PaymentGateway.setApproving(true);
        // Opens a pay link that carries a bill number and a return URL.
        assertTrue(UrlRouter2.handleUrl(main, "http://www.ixdelin.cn/pay/2500?billNum=C9&paramURL=http://www.ixdelin.cn/member/integral"));
        // The pay screen is not started at once by handleUrl, so the test polls for it.
        Backend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pay.findViewById(com.ixdelin.mobile.module.common.R.id.pay_button).performClick();
        // Once the bill is paid, the return URL is opened as the app's own link to the points
        // screen.
        assertEquals("yidianhong://module.account.integral", shadowOf(pay).getNextStartedActivity().getDataString());
    }
}
