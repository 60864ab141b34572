/*
 * Checks the welcome voucher popup that the home activity shows. It covers which platform vouchers
 * are listed and how, receiving one as a member or being sent to log in as a guest, the
 * twelve-hour wait between showings kept in preferences, and a home closed before the vouchers
 * arrive. Each test starts logged out in UTC and builds a MainActivity. The popup comes from the
 * backend's answer, so openPopup waits for the dialog before laying out its list. Received
 * vouchers are read back from the backend's memberVouchers collection, and receive calls the API
 * directly to test the backend's own rules.
 */
package com.ixdelin.mobile.module.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.PrefsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import backend.ShopBackend;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoucherPopupTest {

    /**
     * The in-process backend, started once for the class and shared by its tests.
     */
    private static ShopBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @Before
    public void logOut() {
        // UTC keeps the shown validity dates from shifting with the machine's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Each test starts as a guest, with no stored session.
        AccountStore.getInstance().clearAccount(context);
    }

    /**
     * Stores an account whose session token the backend records as the member, as the member-a
     * check below shows.
     */
    private void logIn(String token) throws Exception {
        AccountStore.getInstance().saveAccount(context, new JSONObject()
                .put("id", "7").put("type", 1).put("sessionToken", token));
    }

    /**
     * Waits for the popup dialog and checks its title, then measures and lays out its list so rows
     * exist to read and click.
     */
    private RecyclerView openPopup(MainActivity activity) throws Exception {
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Welcome gifts", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void homePopupListsVouchersAndAMemberReceivesOne() throws Exception {
        logIn("member-a");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openPopup(activity);

        // Both vouchers are offered: a ¥10 one that needs over ¥99 spent, and a 15% one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("¥10", text(list, 0, R.id.voucher_value));
        assertEquals("Over ¥99", text(list, 0, R.id.voucher_status));
        assertEquals("15% off", text(list, 1, R.id.voucher_value));
        assertEquals("Valid:  26/01/01 - 27/01/01", text(list, 0, R.id.voucher_expire));

        TextView receive = list.getChildAt(0).findViewById(R.id.voucher_btn);
        receive.performClick();
        // The button is disabled once the backend has answered.
        Backend.idleUntil(() -> !receive.isEnabled());
        assertEquals("Received", receive.getText().toString());
        // The newest member voucher links to pv1 and belongs to the token member-a.
        JsonObject received = last(backend, "memberVouchers");
        assertEquals("pv1", received.get("sourceId").getAsString());
        assertEquals("member-a", received.get("member").getAsString());
    }

    @Test
    public void receivingAsAGuestAsksToLogInAndAReceivedVoucherIsNotOfferedAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openPopup(activity);
        // Counted before the guest's tap, to show that nothing is recorded for a guest.
        int before = backend.collection("memberVouchers").size();

        list.getChildAt(1).findViewById(R.id.voucher_btn).performClick();
        // A guest's tap starts the login screen through its deep link instead of calling the
        // backend.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("yidianhong://module.account.login", login.getDataString());
        assertEquals(before, backend.collection("memberVouchers").size());

        // the member who received pv1 sees only pv2, and a second take of pv1 is refused
        logIn("member-b");
        // Taking pv1 directly through the API succeeds for member-b.
        assertNull(receive("pv1"));
        // Cleared so that openPopup waits for the new activity's dialog, not the one from above.
        ShadowDialog.reset();
        // A popup time of 0 is long past the twelve-hour wait, so the new home shows the popup
        // again.
        PrefsUtils.putValue(context, "popupVoucher", "popupTime", 0L);
        list = openPopup(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tea week", text(list, 0, R.id.voucher_title));
        // The refusal comes back as an ApiException with code 40901.
        assertEquals(40901, receive("pv1").code);
    }

    @Test
    public void popupWaitsTwelveHoursAfterItWasShown() throws Exception {
        // A popup shown 11 hours ago is still inside the twelve-hour wait, so no dialog appears.
        PrefsUtils.putValue(context, "popupVoucher", "popupTime", System.currentTimeMillis() - 11 * 3600 * 1000L);
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.idleAWhile();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aHomeClosedBeforeTheVouchersArriveShowsNoPopupAndTheNextStartDoes() throws Exception {
        // the vouchers are still on their way when the home is closed
        synchronized (backend) {
            ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
            closed.get().finish();
            closed.pause().stop().destroy();
        }
        // Once the lock is released, the answer reaches a destroyed activity and no dialog is
        // shown.
        Backend.idleAWhile();
        assertNull(ShadowDialog.getLatestDialog());

        // openPopup fails unless this start shows the popup, so the closed home was not counted as
        // a showing.
        openPopup(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Receives a platform voucher as the logged-in member; the failure, or null on success. */
    private static ApiClient.ApiException receive(String id) throws Exception {
        // Holds ok on success or the Throwable on failure, and stays null until the callback runs.
        final Object[] answer = new Object[1];
        ApiClient.getInstance().receivePlatformVoucher(id, new ApiClient.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(Throwable e) {
                answer[0] = e;
            }
        });
        Backend.idleUntil(() -> answer[0] != null);
        // Only an ApiException is returned; any other outcome gives null.
        return answer[0] instanceof ApiClient.ApiException ? (ApiClient.ApiException) answer[0] : null;
    }

    private static JsonObject last(ShopBackend backend, String collection) {
        // The newest record of a backend collection, which is the last element of its array.
        return backend.collection(collection).get(backend.collection(collection).size() - 1).getAsJsonObject();
    }
}
