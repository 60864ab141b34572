package com.ixdelin.mobile.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.SignIn;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.account.activities.IncomeActivity;
import com.ixdelin.mobile.module.account.activities.MemberCardActivity;
import com.ixdelin.mobile.module.account.activities.MessageCenterActivity;
import com.ixdelin.mobile.module.account.activities.MessageDetailActivity;
import com.ixdelin.mobile.module.account.activities.PrePayCardActivity;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

    /**
     * Set once in startBackend; also the lock held while the income test edits the backend's
     * records.
     */
    private static ShopBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone deviceZone = TimeZone.getDefault();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @Before
    public void signInOnAUtcPlus8Device() throws Exception {
        // Set before signing in, so everything the test formats, row times included, uses the
        // UTC+8 zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        SignIn.asXiaoMing(context);
    }

    @After
    public void restoreTheZone() {
        TimeZone.setDefault(deviceZone);
    }

    /** The screen a member link opens, as the app opens it. */
    private static <T extends Activity> T open(String type, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(UrlRouter2.handleUrl(main, "http://www.ixdelin.cn/member/" + type));
        // The started intent is resolved against the manifest next, so a link mapped to another
        // screen fails there, before that screen's own checks.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // the manifest names the screen for the link
        assertEquals(screen.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The screen is built from the link's own intent, so it receives the link's data.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesShowTheirKindAndTimeAndReadingOneClearsItsDot() throws Exception {
        final MessageCenterActivity center = open("message", MessageCenterActivity.class);
        final RecyclerView list = center.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> list.getAdapter() != null);
        // A RecyclerView creates row views only when laid out, so getChildAt finds no rows until
        // this runs.
        Screens.layout(center);
        View shipped = list.getChildAt(0);
        assertEquals("Order", text(shipped, R.id.tv_msg_type));
        assertEquals("2026-12-09 16:15:00", text(shipped, R.id.tv_msg_time));
        // An unread message's red dot is visible until the member reads it.
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.view_red_point).getVisibility());
        // half past noon UTC is half past eight in the evening here, not in the morning
        assertEquals("2026-12-01 20:30:00", text(list.getChildAt(1), R.id.tv_msg_time));

        shipped.performClick();
        // Tapping a message starts its detail for a result, taken here from the shadow's queue.
        Intent toDetail = shadowOf(center).getNextStartedActivityForResult().intent;
        final Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, toDetail).setup().get();
        assertTrue(Screens.text(Screens.layout(detail), "Your order B100001 has shipped") != null);
        // The detail setting RESULT_OK is taken as the message having been read.
        Backend.idleUntil(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        // Robolectric does not pass results between separately built activities, so the list is
        // handed the detail's result by hand.
        shadowOf(center).receiveResult(toDetail, Activity.RESULT_OK, null);
        // the list is loaded again, read
        Backend.idleUntil(() -> ((RecyclerView) Screens.layout(center).findViewById(R.id.recycler_view))
                .getChildAt(0).findViewById(R.id.view_red_point).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.view_red_point).getVisibility());
    }

    @Test
    public void aPrepaidCardPickedShowsItsTopUpsSpendingsAndRefunds() throws Exception {
        PrePayCardActivity cards = open("prepaycard", PrePayCardActivity.class);
        final RecyclerView cardList = cards.findViewById(R.id.card_list);
        Backend.idleUntil(() -> cardList.getAdapter() != null);
        Screens.layout(cards);
        // Row 1 is the second card; tapping it loads that card's history into a second list.
        assertEquals("Tea card 500", text(cardList.getChildAt(1), R.id.tv_content));
        cardList.getChildAt(1).performClick();
        final RecyclerView history = cards.findViewById(R.id.history_list);
        Backend.idleUntil(() -> history.getAdapter() != null);
        // Laid out again, so the history list creates its rows.
        Screens.layout(cards);
        assertEquals(3, history.getAdapter().getItemCount());
        assertEquals("Refund", text(history.getChildAt(0), R.id.tv_type));
        // Money shows signed with two decimals: a refund adds, a spending subtracts.
        assertEquals("+ 28.00", text(history.getChildAt(0), R.id.tv_price));
        assertEquals("- 128.00", text(history.getChildAt(1), R.id.tv_price));
        assertEquals("Top-up", text(history.getChildAt(2), R.id.tv_type));
    }

    @Test
    public void incomeShowsCommissionsGroupBonusesTeamAndReferrals() throws Exception {
        // a commission made at one in the morning today, device time
        Calendar oneAm = Calendar.getInstance();
        // The record's time is one in the morning of today in the UTC+8 zone set for the test;
        // seconds and milliseconds keep the current clock's values.
        oneAm.set(Calendar.HOUR_OF_DAY, 1);
        oneAm.set(Calendar.MINUTE, 0);
        JsonObject early = new JsonObject();
        early.addProperty("member", "member-7");
        early.addProperty("distributorName", "Early bird");
        early.addProperty("incomeType", 1);
        early.addProperty("income", 30);
        early.addProperty("createdAt", oneAm.getTimeInMillis());
        synchronized (backend) {
            // Added under the monitor and removed in finally, so other tests see only the seeded
            // income records.
            backend.collection("distributionRecords").add(early);
        }
        try {
            IncomeActivity income = open("income", IncomeActivity.class);
            final ListView list = income.findViewById(R.id.income_list);
            Backend.idleUntil(() -> list.getAdapter() != null);
            View shown = Screens.layout(income);
            // A record from today is labelled Today with its hour and minute.
            assertTrue(Screens.text(shown, "Today 01:00") != null);
            assertTrue(Screens.text(shown, "+50") != null);
            assertTrue(Screens.text(shown, "¥12.8") != null);
            assertTrue(Screens.text(shown, "Order amount ¥128") != null);

            // Each tab is tapped and then awaited by a text only its own list shows, since each
            // tab's list arrives after the tap returns.
            income.findViewById(R.id.income_tab_group).performClick();
            Backend.idleUntil(() -> Screens.text(Screens.layout(income), "Bonus base ¥100") != null);
            income.findViewById(R.id.income_tab_team).performClick();
            Backend.idleUntil(() -> Screens.text(Screens.layout(income), "Level: Gold") != null);
            assertTrue(Screens.text(Screens.layout(income), "Vendor: Tianhe store") != null);
            income.findViewById(R.id.income_tab_recommend).performClick();
            Backend.idleUntil(() -> Screens.text(Screens.layout(income), "Han Meimei") != null);
            assertTrue(Screens.text(Screens.layout(income), "Silver") != null);
        } finally {
            synchronized (backend) {
                backend.collection("distributionRecords").remove(early);
            }
        }
    }

    /** What a scanner reads from the code on an image view. */
    private static String scan(ImageView view, com.google.zxing.Reader reader) throws Exception {
        // Expects a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row, with the bitmap's width as stride, into the array
        // that ZXing's luminance source reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white; decode throws when no code of the
        // reader's kind is found, which fails the test.
        return reader.decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void theMemberCardCarriesTheMembersNumberInBothCodes() throws Exception {
        MemberCardActivity card = open("card", MemberCardActivity.class);
        assertTrue(Screens.text(Screens.layout(card), "Xiao Ming") != null);
        // Both the QR and the Code 128 image decode to the member's account id, 7.
        assertEquals("7", scan(card.findViewById(R.id.card_qr_code), new QRCodeReader()));
        assertEquals("7", scan(card.findViewById(R.id.card_bar_code), new Code128Reader()));
    }
}
