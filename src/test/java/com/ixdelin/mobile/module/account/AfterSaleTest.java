package com.ixdelin.mobile.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.SignIn;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleApplyDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleProgressDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleRefundActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleRefundProgressActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleServiceActivity;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    /**
     * Shared by all tests of the class; set once in startBackend and used both as the data store
     * and as the lock for reading it.
     */
    private static ShopBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @Before
    public void signIn() throws Exception {
        SignIn.asXiaoMing(context);
    }

    /** A new order of Xiao Ming's (paid by method 4) with one line of a product, as the backend keeps it. */
    private static JsonObject order(int status, int productId, String title) {
        synchronized (backend) {
            JsonArray orders = backend.collection("orders");
            // Ids follow the collection size: with three orders already kept, the new one gets id
            // "4" and bill number B100004; the id is a string, which the confirm test parses back
            // to an int.
            int id = orders.size() + 1;
            // The member field matches the session token the seeded member signs in with, so the
            // new order shows in that member's lists.
            JsonObject order = JsonParser.parseString("{\"id\": \"" + id + "\", \"billNum\": \"B" + (100000 + id)
                    + "\", \"member\": \"member-7\", \"orderStatus\": " + status + ", \"payMethod\": 4, \"createdAt\": "
                    + System.currentTimeMillis() + ", \"items\": [{\"productId\": " + productId + ", \"title\": \"" + title
                    + "\", \"count\": 1, \"price\": 9800}]}").getAsJsonObject();
            // The object returned is the one held in the collection, so later reads of it see what
            // the backend writes into it.
            orders.add(order);
            return order;
        }
    }

    private static int read(JsonObject o, String field) {
        synchronized (backend) {
            // An absent field reads as 0, so a check for a status the backend never set fails on
            // its value rather than throwing.
            return o.has(field) ? o.get(field).getAsInt() : 0;
        }
    }

    private static JsonObject lastApplication() {
        synchronized (backend) {
            JsonArray all = backend.collection("serviceApplications");
            // The newest application is taken to be the last one appended; the collection must
            // hold at least one.
            return all.get(all.size() - 1).getAsJsonObject();
        }
    }

    /** The service screen, opened by the member link, once both its lists came. */
    private static AfterSaleServiceActivity openService() throws Exception {
        // Goes through MainActivity and the router as a tapped member link would, so the link's
        // mapping is checked each time.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(UrlRouter2.handleUrl(main, "http://www.ixdelin.cn/member/service"));
        Intent toService = shadowOf(main).getNextStartedActivity();
        assertEquals("yidianhong://module.account.service", toService.getDataString());
        final AfterSaleServiceActivity service = Robolectric.buildActivity(AfterSaleServiceActivity.class, toService).setup().get();
        // Both adapters being set marks the order list and the progress list as each filled.
        Backend.idleUntil(() -> ((RecyclerView) service.findViewById(R.id.service_order_list)).getAdapter() != null
                && ((RecyclerView) service.findViewById(R.id.service_progress_list)).getAdapter() != null);
        return service;
    }

    private static boolean shows(Activity activity, String text) {
        // Lays the screen out first, so views added since the last layout report whether they are
        // shown.
        return Screens.text(Screens.layout(activity), text) != null;
    }

    /** The list row showing the order. */
    private static View row(Activity service, JsonObject order) {
        View view = Screens.text(Screens.layout(service), "Order no. " + order.get("billNum").getAsString());
        // Climbs from the order number to the row, the ancestor whose parent is the list, so a
        // later Screens.click looks only inside that order's row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Takes the next queued intent and checks which screen it names, so a step fails at the
        // screen that went wrong.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theServiceScreenListsTheMembersOrdersFoundByKeywordAndTheirApplications() throws Exception {
        // Status 4 shows as Received and 3 as Shipped; the order at status 1 is expected to be
        // left out of the service list.
        JsonObject received = order(4, 102, "Keemun Black Tea");
        JsonObject shipped = order(3, 107, "Tea Gift Box");
        JsonObject toPay = order(1, 103, "Jasmine Tea");
        final AfterSaleServiceActivity service = openService();
        assertTrue(Screens.texts(Screens.layout(service)).containsAll(Arrays.asList("Order no. " + shipped.get("billNum").getAsString(),
                "Shipped", "Tea Gift Box", "Order no. " + received.get("billNum").getAsString(), "Received", "Keemun Black Tea")));
        assertFalse(shows(service, "Order no. " + toPay.get("billNum").getAsString()));

        EditText search = Screens.layout(service).findViewById(R.id.search_content);
        // The keyword is in lower case while the title is not, so the match is expected to ignore
        // case.
        search.setText("gift box");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The filtered list has arrived once the received order's row is gone.
        Backend.idleUntil(() -> !shows(service, "Order no. " + received.get("billNum").getAsString()));
        assertTrue(shows(service, "Order no. " + shipped.get("billNum").getAsString()));
        assertFalse(shows(service, "Keemun Black Tea"));

        Screens.click(Screens.layout(service), "Progress");
        // This application is not made by the test; it is expected from the backend's seeded data.
        assertTrue(shows(service, "Application no. S100001"));
        assertTrue(shows(service, "Accepted"));
        assertTrue(shows(service, "Longjing Green Tea"));
    }

    @Test
    public void anAfterSaleAppliedWithAPictureIsListedInProgressWithItsPicture() throws Exception {
        JsonObject order = order(4, 102, "Keemun Black Tea");
        AfterSaleServiceActivity service = openService();
        Screens.click(row(service, order), "After-sale");
        final AfterSaleApplyDetailActivity apply = Robolectric.buildActivity(AfterSaleApplyDetailActivity.class,
                next(service, AfterSaleApplyDetailActivity.class)).setup().get();
        assertTrue(shows(apply, "Order no. " + order.get("billNum").getAsString()));

        // "+" picks a picture from the device
        GridView pics = Screens.layout(apply).findViewById(R.id.apply_pics);
        // The first grid cell is the picker; tapping it starts a content request for a result
        // instead of opening a screen.
        pics.getChildAt(0).findViewById(R.id.pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/31");
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/portrait.png"));
        // The picked URI is backed with the bytes of a bundled PNG, so the app can open it through
        // the content resolver.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        // The result is delivered by hand, as a gallery would return it.
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(2, pics.getAdapter().getCount());

        ((EditText) apply.findViewById(R.id.apply_reason)).setText("The leaves are damp");
        apply.findViewById(R.id.apply_submit).performClick();
        // The screen finishing is what the test waits for as the sign that submitting went
        // through.
        Backend.idleUntil(apply::isFinishing);
        assertTrue(apply.isFinishing());
        synchronized (backend) {
            // The backend marked the order's first item as under service in the same JSON object
            // the test holds.
            assertEquals("1", order.getAsJsonArray("items").get(0).getAsJsonObject().get("saleServiceStatus").getAsString());
        }

        // back on the service screen: the item is under service, its application is waiting
        service = openService();
        // The row's After-sale button is disabled while its item is under service.
        assertFalse(row(service, order).findViewById(R.id.sale_btn).isEnabled());
        Screens.click(Screens.layout(service), "Progress");
        String number = lastApplication().get("applyNumber").getAsString();
        assertTrue(shows(service, "Waiting"));
        // Taps the application row by its number, read from the backend, so the test assumes no
        // particular number.
        Screens.click(Screens.layout(service), "Application no. " + number);
        Activity detail = Robolectric.buildActivity(AfterSaleProgressDetailActivity.class,
                next(service, AfterSaleProgressDetailActivity.class)).setup().get();
        assertTrue(Screens.texts(Screens.layout(detail)).containsAll(Arrays.asList("Waiting", "Application no. " + number,
                "Keemun Black Tea", "The leaves are damp")));
        GridView shown = detail.findViewById(R.id.progress_pics);
        assertEquals(1, shown.getAdapter().getCount());
        // The detail lists the picture by the same content URI that was picked.
        assertEquals(picture.toString(), shown.getAdapter().getItem(0));
    }

    @Test
    public void aShippedOrdersItemAsksToConfirmReceiptFirstAndAStaleConfirmIsRefused() throws Exception {
        JsonObject order = order(3, 107, "Tea Gift Box");
        JsonObject stale = order(3, 101, "Longjing Green Tea");
        AfterSaleServiceActivity service = openService();
        // A shipped order's After-sale first asks to confirm receipt in a dialog instead of
        // opening the form.
        Screens.click(row(service, order), "After-sale");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Screens.text(Screens.layout(confirm), "Confirm that you received the order first?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm is a backend request, so the order's status is awaited to reach 4, Received,
        // before the form opens.
        Backend.idleUntil(() -> read(order, "orderStatus") == 4);
        assertEquals(4, read(order, "orderStatus"));
        Backend.idleUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent toApply = next(service, AfterSaleApplyDetailActivity.class);
        // The form gets the order's id as an int extra and its new status, 4, rather than the 3
        // the row held before the confirm.
        assertEquals(Integer.parseInt(order.get("id").getAsString()), toApply.getIntExtra("order_id", 0));
        assertEquals("Receipt confirmed", ShadowToast.getTextOfLatestToast());
        // received now: so the detail is told, so the row says, and its After-sale asks no more
        assertEquals(4, toApply.getIntExtra("order_status", 0));
        assertNotNull(Screens.text(row(service, order), "Received"));
        Screens.click(row(service, order), "After-sale");
        // The second tap goes straight to the form; next would fail if the dialog came up instead.
        next(service, AfterSaleApplyDetailActivity.class);

        // reviewed meanwhile elsewhere: the backend refuses, nothing opens, the order stays as it was
        synchronized (backend) {
            // The backend's copy moves to 5 while the row still shows the order as shipped, so the
            // app confirms a stale status.
            stale.addProperty("orderStatus", 5);
        }
        Screens.click(row(service, stale), "After-sale");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A refusal gives no event to wait for, so the test idles for a while and then checks that
        // nothing changed.
        Backend.idleAWhile();
        assertEquals(5, read(stale, "orderStatus"));
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void theMoneyBackOnACancelledOrderIsAppliedForOnce() throws Exception {
        // Status 6 is the cancelled order of the test's name; its row offers a refund rather than
        // After-sale.
        JsonObject order = order(6, 105, "Honey Almonds");
        AfterSaleServiceActivity service = openService();
        Screens.click(row(service, order), "Apply for a refund");
        Intent toRefund = next(service, AfterSaleRefundActivity.class);
        final Activity refund = Robolectric.buildActivity(AfterSaleRefundActivity.class, toRefund).setup().get();
        refund.findViewById(R.id.refund_submit).performClick();
        // The empty reason is refused with a toast.
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("reason is missing", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.refund_reason)).setText("Ordered twice");
        refund.findViewById(R.id.refund_submit).performClick();
        Backend.idleUntil(refund::isFinishing);
        // Once applied, the order's afterSaleStatus reads 2, and the newest application's itemId
        // is -1, the value this test expects for a refund of the whole order.
        assertEquals(2, read(order, "afterSaleStatus"));
        assertEquals(-1, read(lastApplication(), "itemId"));

        // a second try from the same form is refused
        final Activity again = Robolectric.buildActivity(AfterSaleRefundActivity.class, toRefund).setup().get();
        ((EditText) again.findViewById(R.id.refund_reason)).setText("Ordered twice");
        // The toast record is cleared so the wait below ends on the toast of this second submit,
        // not on the one before.
        ShadowToast.reset();
        again.findViewById(R.id.refund_submit).performClick();
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refused form stays open, and its message names the bill number.
        assertFalse(again.isFinishing());
        assertEquals("the refund of " + order.get("billNum").getAsString() + " was already applied for", ShadowToast.getTextOfLatestToast());

        // the application: waiting, for the whole order
        service = openService();
        assertNull(Screens.text(row(service, order), "Apply for a refund"));
        Screens.click(Screens.layout(service), "Progress");
        Screens.click(Screens.layout(service), "Application no. " + lastApplication().get("applyNumber").getAsString());
        Activity detail = Robolectric.buildActivity(AfterSaleRefundProgressActivity.class,
                next(service, AfterSaleRefundProgressActivity.class)).setup().get();
        // The refund's detail screen shows its kind, state, the order's product and the reason
        // given.
        assertTrue(Screens.texts(Screens.layout(detail)).containsAll(Arrays.asList("Refund", "Waiting", "Honey Almonds", "Ordered twice")));
    }
}
