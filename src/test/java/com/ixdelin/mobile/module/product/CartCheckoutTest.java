/*
 * Drives the cart tab, the order confirmation and the screens it opens (vouchers, custom field,
 * pickup points, pay) against the in-process backend. Each test seeds backend collections for one
 * member, then checks both the screen text and the records the backend keeps. The backend matches
 * records to the member by the session token MEMBER. @Before logs that member in and removes their
 * cart lines and addresses, and @After lets pending answers arrive. Robolectric only records
 * started activities, so a test builds the next screen from the recorded Intent and hands its
 * result back with receiveResult. The backend keeps prices in cents; the screens show yuan.
 */
package com.ixdelin.mobile.module.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.activities.InputCustomFieldActivity;
import com.ixdelin.mobile.module.product.activities.DeliveryPointActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.product.models.ProductData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    /**
     * The session token the backend uses for this member; every seeded record carries it in
     * member.
     */
    private static final String MEMBER = "cart-member";
    /**
     * A backend whose collections outlive each test, which is why this member's records are
     * cleared first.
     */
    private static ShopBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @Before
    public void logInWithAnEmptyCart() throws Exception {
        // Any account left by another test is cleared before MEMBER is saved with id 41.
        AccountStore.getInstance().clearAccount(context);
        AccountStore.getInstance().saveAccount(context, new JSONObject()
                .put("id", "41").put("type", 1).put("sessionToken", MEMBER));
        // Walks each collection from the end, so a removal doesn't shift the indexes still to
        // visit; other members' records, orders and vouchers are left in place.
        for (String collection : new String[]{"cartLines", "addresses"}) {
            for (int i = backend.collection(collection).size() - 1; i >= 0; i--) {
                if (MEMBER.equals(backend.collection(collection).get(i).getAsJsonObject().get("member").getAsString())) {
                    backend.collection(collection).remove(i);
                }
            }
        }
    }

    /** The cart's and the order's last answers come to this test's screens, not to the next test's. */
    @After
    public void letLateAnswersArrive() throws Exception {
        Backend.idleAWhile();
    }

    /**
     * Adds a ticked cart line for MEMBER with freight template f1 and returns the same object
     * stored in the backend, so later reads see any change the backend makes to it. objectId joins
     * productId and attrKey, e.g. t1011 for 101 and 1. A null offer gives specialOfferId null with
     * type 0; any other offer gets type 3.
     */
    private static JsonObject addLine(String productId, String attrKey, String attrText, int count, String offer) {
        JsonObject line = JsonParser.parseString("{\"productId\": " + productId + ", \"customAttrKey\": \"" + attrKey
                + "\", \"attrText\": \"" + attrText + "\", \"count\": " + count + ", \"checked\": true, \"member\": \"" + MEMBER
                + "\", \"objectId\": \"t" + productId + attrKey + "\", \"title\": \"p" + productId + "\", \"freightId\": \"f1\", \"specialOfferId\": "
                + (offer == null ? "null" : "\"" + offer + "\"") + ", \"specialOfferType\": " + (offer == null ? 0 : 3) + "}").getAsJsonObject();
        backend.collection("cartLines").add(line);
        return line;
    }

    private static boolean shows(Activity activity, String text) {
        // True when a view showing exactly this text is in the activity's laid-out layout.
        return Screens.text(Screens.layout(activity), text) != null;
    }

    private static MainActivity cartTab() throws Exception {
        // Starts the home activity and switches to its Cart tab.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(Screens.layout(main), "Cart");
        return main;
    }

    /** The cart line row showing the product's attributes text. */
    private static View lineRow(Activity activity, String attrText) {
        View text = Screens.text(Screens.layout(activity), attrText);
        View row = text;
        // Climbs from the text view up to the RecyclerView's direct child, which is the row that
        // holds the buttons.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void cartTabListsItsLinesWithTheOffersTotal() throws Exception {
        addLine("101", "1", "Size:100g", 2, "p1");
        addLine("102", "", "", 1, "p1");
        final MainActivity main = cartTab();
        // 2 x 128 + 98 = 354, over 200 takes 30 off
        Backend.idleUntil(() -> shows(main, "Total ¥324") && shows(main, "Over ¥200: ¥30 off applied"));
        assertTrue(shows(main, "Over ¥200: ¥30 off applied"));
        assertTrue(shows(main, "Size:100g"));
    }

    @Test
    public void countsTicksAndDeletesChangeTheBackendsCartAndTheTotal() throws Exception {
        JsonObject longjing = addLine("101", "1", "Size:100g", 2, "p1");
        JsonObject keemun = addLine("102", "", "Plain", 1, "p1");
        final MainActivity main = cartTab();
        // At the start, 2 x 128 + 98 = 354, less 30 for being over 200.
        Backend.idleUntil(() -> shows(main, "Total ¥324"));

        lineRow(main, "Plain").findViewById(R.id.add_btn).performClick();
        // With Keemun at 2: 2 x 128 + 2 x 98 = 452, less 30 gives 422.
        Backend.idleUntil(() -> shows(main, "Total ¥422"));
        // The click changed the stored line in the backend in place.
        assertEquals(2, keemun.get("count").getAsInt());

        // an unticked line is left out of the total (and the offer is no longer reached)
        lineRow(main, "Size:100g").findViewById(R.id.checkbox).performClick();
        // Only Keemun's 2 x 98 = 196 is left, which is under 200.
        Backend.idleUntil(() -> shows(main, "Total ¥196"));
        assertTrue(!longjing.get("checked").getAsBoolean());

        Screens.click(Screens.layout(main), "Edit");
        Screens.click(Screens.layout(main), "Delete");
        // Delete removes the ticked line, Keemun, and leaves the unticked one.
        Backend.idleUntil(() -> shows(main, "Total ¥0"));
        assertTrue(!backend.collection("cartLines").contains(keemun));
        assertTrue(backend.collection("cartLines").contains(longjing));
    }

    @Test
    public void checkoutReckonsOfferFreightAndVoucherThenPlacesTheOrderSpendsTheVoucherAndOpensPay() throws Exception {
        addLine("101", "1", "Size:100g", 2, "p1");
        backend.collection("addresses").add(JsonParser.parseString("{\"id\": \"a41\", \"member\": \"" + MEMBER
                + "\", \"name\": \"Li Lei\", \"tel\": \"13800138000\", \"street\": \"1 Tianhe Road\", \"zoneCode\": 440106, \"zoneAddress\": \"Guangzhou\"}"));
        // Face value 1000 cents, which is ¥10, with status 2 before the order.
        JsonObject voucher = JsonParser.parseString("{\"member\": \"" + MEMBER + "\", \"voucherId\": \"t1\", \"voucherName\": \"Tea\","
                + " \"voucherType\": 0, \"voucherFaceValue\": 1000, \"voucherUseType\": 1, \"status\": 2, \"voucherEffectiveTimes\": [{\"end\": 4102444800000}]}").getAsJsonObject();
        backend.collection("memberVouchers").add(voucher);
        final MainActivity main = cartTab();
        // 2 x 128 = 256, less 30, gives 226 in the cart.
        Backend.idleUntil(() -> shows(main, "Total ¥226"));
        Screens.click(Screens.layout(main), "Check out");
        Intent toConfirm = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        // The confirmation is built from the Intent the cart recorded.
        final Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, toConfirm).setup().get();
        // 2 x 128, over 200 takes 30 off as in the cart, and 10 freight
        // the fee, the address and the usable vouchers each come with their own answer
        Backend.idleUntil(() -> shows(confirm, "To pay ¥236") && shows(confirm, "Li Lei 13800138000\nGuangzhou 1 Tianhe Road")
                && shows(confirm, "1 usable"));
        assertTrue(shows(confirm, "Li Lei 13800138000\nGuangzhou 1 Tianhe Road"));
        assertTrue(shows(confirm, "1 usable"));

        Screens.click(Screens.layout(confirm), "1 usable");
        Intent toVouchers = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderVoucherListActivity.class.getName(), toVouchers.getComponent().getClassName());
        final Activity vouchers = Robolectric.buildActivity(OrderVoucherListActivity.class, toVouchers).setup().get();
        final ListView list = vouchers.findViewById(R.id.voucher_list);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Chooses the list's second entry; with it the confirmation takes ¥10 off 236.
        list.performItemClick(null, 1, 1);
        // Hands the voucher list's result back to the confirmation, as a finishing activity would.
        shadowOf(confirm).receiveResult(toVouchers, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        Backend.idleUntil(() -> shows(confirm, "To pay ¥226"));

        // a custom field of the order, typed on its own screen
        Screens.click(Screens.layout(confirm), "Gift card text");
        Intent toField = shadowOf(confirm).getNextStartedActivity();
        assertEquals(InputCustomFieldActivity.class.getName(), toField.getComponent().getClassName());
        // The field screen's text comes back under intent_key_txt.
        shadowOf(confirm).receiveResult(toField, Activity.RESULT_OK, new Intent().putExtra("intent_key_txt", "Happy birthday"));
        Backend.idleUntil(() -> shows(confirm, "Happy birthday"));
        assertTrue(shows(confirm, "Happy birthday"));

        // The order count before placing, so the new order is the one at this index.
        int orders = backend.collection("orders").size();
        Screens.click(Screens.layout(confirm), "Place order");
        Backend.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        // The pay screen gets the price in cents: ¥226 is 22600.
        assertEquals(22600, toPay.getLongExtra("order_price", 0));
        JsonObject order = backend.collection("orders").get(orders).getAsJsonObject();
        assertEquals(22600, order.get("realPrice").getAsLong());
        // The voucher's status goes from 2 to 1 once the order spends it.
        assertEquals(1, voucher.get("status").getAsInt());
        assertEquals(toPay.getStringExtra("bilNum"), order.get("billNum").getAsString());
        assertEquals("Happy birthday", order.getAsJsonArray("customFields").get(0).getAsJsonObject().get("giftNote").getAsString());
        // None of the cart lines left belongs to the member.
        for (int i = 0; i < backend.collection("cartLines").size(); i++) {
            assertTrue(!MEMBER.equals(backend.collection("cartLines").get(i).getAsJsonObject().get("member").getAsString()));
        }
    }

    @Test
    public void aPickupPointIsChosenNearTheAddressAndKeptByThePickupOrder() throws Exception {
        backend.collection("addresses").add(JsonParser.parseString("{\"id\": \"a42\", \"member\": \"" + MEMBER
                + "\", \"name\": \"Han\", \"tel\": \"13800138001\", \"street\": \"2 Beijing Road\", \"zoneCode\": 440104,"
                + " \"zoneAddress\": \"Guangzhou\", \"latitude\": 23.121, \"longitude\": 113.271}"));
        // Made the default, so the confirmation starts with this address, the only one with
        // latitude and longitude.
        AccountStore.getInstance().setDefaultAddressId(context, "a42");
        // Product 102 bought directly: one piece, freight template f1, post needed.
        ProductData tea = new ProductData();
        tea.setId("102");
        tea.setTitle("Keemun Black Tea");
        tea.setCount(1);
        tea.setFreightId("f1");
        tea.setNeedPost(true);
        final Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("intent_key_product_data", tea)).setup().get();
        // the delivery modes come with the freight template
        Backend.idleUntil(() -> shows(confirm, "To pay ¥108") && shows(confirm, "Express"));

        Screens.click(Screens.layout(confirm), "Express");
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The second delivery mode drops the freight, leaving 98.
        choice.getListView().performItemClick(null, 1, 1);
        Backend.idleUntil(() -> shows(confirm, "To pay ¥98"));

        Screens.click(Screens.layout(confirm), "Pickup points");
        Intent toPoints = shadowOf(confirm).getNextStartedActivity();
        // The pickup point list is asked for with the chosen address a42.
        assertEquals("a42", toPoints.getStringExtra("address_id"));
        final Activity points = Robolectric.buildActivity(DeliveryPointActivity.class, toPoints).setup().get();
        Backend.idleUntil(() -> shows(points, "Yuexiu store"));
        // the nearest first
        RecyclerView list = points.findViewById(R.id.recycler_view);
        // Lays the list out so its rows exist.
        Screens.layout(points);
        assertEquals("Yuexiu store", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        shadowOf(confirm).receiveResult(toPoints, Activity.RESULT_OK, shadowOf(points).getResultIntent());
        assertTrue(shows(confirm, "Yuexiu store"));

        int orders = backend.collection("orders").size();
        Screens.click(Screens.layout(confirm), "Place order");
        Backend.idleUntil(() -> backend.collection("orders").size() > orders);
        JsonObject order = backend.collection("orders").get(orders).getAsJsonObject();
        // express 5 is the delivery type that DisplayRulesTest names Pick up in store.
        assertEquals(5, order.get("express").getAsInt());
        assertEquals("dp2", order.get("deliveryPointId").getAsString());
        // 9800 cents: 98 with no freight.
        assertEquals(9800, order.get("realPrice").getAsLong());
    }

    private static ProductData tea(String id, String freightId) {
        // A one-piece product that needs post, with the given freight template.
        ProductData tea = new ProductData();
        tea.setId(id);
        tea.setCount(1);
        tea.setFreightId(freightId);
        tea.setNeedPost(true);
        return tea;
    }

    @Test
    public void theChosenAddressStaysWhenOneIsAddedAndWhatFailsIsSaid() throws Exception {
        for (String id : new String[]{"a44", "a45"}) {
            backend.collection("addresses").add(JsonParser.parseString("{\"id\": \"" + id + "\", \"member\": \"" + MEMBER
                    + "\", \"name\": \"" + id + "\", \"tel\": \"13800138000\", \"street\": \"1 Tianhe Road\", \"zoneCode\": 440106, \"zoneAddress\": \"Guangzhou\"}"));
        }
        // a45 is the default, so the confirmation opens with it.
        AccountStore.getInstance().setDefaultAddressId(context, "a45");
        ArrayList<ProductData> teas = new ArrayList<>();
        teas.add(tea("102", "f1"));
        // a freight template the backend no longer has
        teas.add(tea("103", "f2"));
        final Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("product_data_list", teas)).setup().get();
        // 98 and 68, each with 10 freight; the failed template is said
        Backend.idleUntil(() -> shows(confirm, "To pay ¥186") && shows(confirm, "Express")
                && "freights f2 not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("freights f2 not found", ShadowToast.getTextOfLatestToast());
        // Lets any remaining answers arrive before the mode is changed.
        Backend.idleAWhile();
        Screens.click(Screens.layout(confirm), "Express");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The second mode takes 10 off, so 186 becomes 176.
        Backend.idleUntil(() -> shows(confirm, "To pay ¥176"));

        // the member picks a44: its delivery modes come, and the fee is reckoned again with them
        Screens.click(Screens.layout(confirm), "a45 13800138000\nGuangzhou 1 Tianhe Road");
        // In the address choice dialog, the row is found by climbing from the a44 text up to the
        // ListView's child.
        View a44 = Screens.text(Screens.layout(org.robolectric.shadows.ShadowDialog.getLatestDialog()), "a44");
        while (!(a44.getParent() instanceof ListView)) {
            a44 = (View) a44.getParent();
        }
        ((ListView) a44.getParent()).performItemClick(a44, 0, 0);
        // Picking another address reloads its delivery modes, and with them the fee is back at
        // 186.
        Backend.idleUntil(() -> shows(confirm, "To pay ¥186"));
        assertTrue(shows(confirm, "To pay ¥186"));
        assertTrue(shows(confirm, "a44 13800138000\nGuangzhou 1 Tianhe Road"));

        // then adds an address: the list comes again, the default a45 after a44
        Screens.click(Screens.layout(confirm), "a44 13800138000\nGuangzhou 1 Tianhe Road");
        Screens.click(Screens.layout(org.robolectric.shadows.ShadowDialog.getLatestDialog()), "New address");
        // Runs the main looper so the click's startActivity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toAdd = shadowOf(confirm).getNextStartedActivity();
        // a46 is added on the backend as if the address screen had saved it, before that screen's
        // result returns.
        backend.collection("addresses").add(JsonParser.parseString("{\"id\": \"a46\", \"member\": \"" + MEMBER
                + "\", \"name\": \"a46\", \"tel\": \"13800138000\", \"street\": \"1 Tianhe Road\", \"zoneCode\": 440106, \"zoneAddress\": \"Guangzhou\"}"));
        // The reload after the result ends with a toast, so the count from before it is kept to
        // wait on.
        final int toasts = ShadowToast.shownToastCount();
        shadowOf(confirm).receiveResult(toAdd, Activity.RESULT_OK, new Intent());
        Backend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // a44 stays chosen, though the default a45 and the new a46 also come back.
        assertTrue(shows(confirm, "a44 13800138000\nGuangzhou 1 Tianhe Road"));
        Backend.idleAWhile();

        // a fee the backend doesn't answer in time is said to have failed
        final int shown = ShadowToast.shownToastCount();
        // Holding the backend's lock keeps the fee request unanswered until the client's read
        // timeout fires.
        synchronized (backend) {
            Screens.click(Screens.layout(confirm), "Express");
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            Backend.idleUntil(() -> ShadowToast.shownToastCount() > shown);
            Backend.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        }
        // the read timeout is said by OkHttp's watchdog or by the socket, whichever comes first
        assertTrue(Arrays.asList("timeout", "Read timed out").contains(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMembersLevelPricePointsAndBalancePayTheOrderAndAreSpent() throws Exception {
        // The member record for the token: 120 points and level 2, whose price is 90%.
        JsonObject member = JsonParser.parseString("{\"sessionToken\": \"" + MEMBER + "\", \"integral\": 120, \"level\": {\"id\": 2}}").getAsJsonObject();
        backend.collection("members").add(member);
        // A balance record of 5000 cents, ¥50, for the member.
        backend.collection("balanceDetails").add(JsonParser.parseString("{\"member\": \"" + MEMBER + "\", \"useType\": \"01\", \"useBalance\": 5000, \"createdAt\": 1}"));
        backend.collection("addresses").add(JsonParser.parseString("{\"id\": \"a43\", \"member\": \"" + MEMBER
                + "\", \"name\": \"Li Lei\", \"tel\": \"13800138000\", \"street\": \"1 Tianhe Road\", \"zoneCode\": 440106}"));
        ProductData tea = new ProductData();
        tea.setId("101");
        tea.setCustomAttrKey("1");
        tea.setCount(1);
        tea.setFreightId("f1");
        tea.setNeedPost(true);
        // Lets points pay part of this product.
        tea.setIntegralExchangePermit(true);
        final Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("intent_key_product_data", tea)).setup().get();
        // the Gold price, 90% of 128, and 10 freight
        Backend.idleUntil(() -> shows(confirm, "To pay ¥125.2") && shows(confirm, "Express"));
        // points pay up to 10% of it: 115 of the 120 points, 10 points a yuan
        Screens.layout(confirm).findViewById(R.id.integral_switch).performClick();
        // 10% of 115.2 is 11.52 yuan, or 115.2 points; 115 whole points pay 11.5, and 125.2 - 11.5
        // = 113.7.
        Backend.idleUntil(() -> shows(confirm, "To pay ¥113.7"));
        assertTrue(shows(confirm, "115 points used"));
        // the balance pays what it holds
        Screens.layout(confirm).findViewById(R.id.balance_switch).performClick();
        // The ¥50 balance comes off 113.7, leaving 63.7.
        Backend.idleUntil(() -> shows(confirm, "To pay ¥63.7"));

        int orders = backend.collection("orders").size();
        Screens.click(Screens.layout(confirm), "Place order");
        Backend.idleUntil(() -> backend.collection("orders").size() > orders);
        JsonObject order = backend.collection("orders").get(orders).getAsJsonObject();
        assertEquals(6370, order.get("realPrice").getAsLong());
        // The item is recorded at its level price, 11520 cents.
        assertEquals(11520, order.getAsJsonArray("items").get(0).getAsJsonObject().get("price").getAsLong());
        assertEquals(115, order.get("integral").getAsLong());
        assertEquals(5000, order.get("balance").getAsLong());
        // 120 points less the 115 spent leaves 5 on the member record.
        assertEquals(5, member.get("integral").getAsLong());
        JsonArray balance = backend.collection("balanceDetails");
        // The newest balance record carries the 5000 cents used.
        assertEquals(5000, balance.get(balance.size() - 1).getAsJsonObject().get("useBalance").getAsLong());
    }

    @Test
    public void aReachedGiftOfferLetsTheMemberTakeItsGift() throws Exception {
        // Bag 104 at 45, in offer p2.
        addLine("104", "", "Bag", 2, "p2");
        final MainActivity main = cartTab();
        // 2 x 45 is over 50: the gift can be taken
        Backend.idleUntil(() -> shows(main, "Over ¥50: gifts to take"));
        Screens.click(Screens.layout(main), "Take gifts");
        Backend.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Screens.text(Screens.layout(org.robolectric.shadows.ShadowDialog.getLatestDialog()), "Small bag") != null);
        View sheet = Screens.layout(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        View gift = Screens.text(sheet, "Small bag");
        // Climbs from the gift's title up to the row that holds its checkbox.
        while (gift.findViewById(R.id.checkbox) == null) {
            gift = (View) gift.getParent();
        }
        gift.findViewById(R.id.checkbox).performClick();
        // The sheet's counter updates as soon as the box is ticked, before confirming.
        assertTrue(Screens.texts(Screens.layout(org.robolectric.shadows.ShadowDialog.getLatestDialog())).contains("1 gifts chosen"));
        sheet.findViewById(R.id.confirm).performClick();
        // Waits for a gift line of this member; the first one found decides, and it must be
        // product 105 with gift id 1.
        Backend.idleUntil(() -> {
            for (int i = 0; i < backend.collection("cartLines").size(); i++) {
                JsonObject line = backend.collection("cartLines").get(i).getAsJsonObject();
                if (MEMBER.equals(line.get("member").getAsString()) && line.has("gift") && line.get("gift").getAsBoolean()) {
                    return line.get("productId").getAsInt() == 105 && line.get("giftId").getAsInt() == 1;
                }
            }
            return false;
        });
    }

    @Test
    public void aLineStepsByItsProductsStepFromItsMinimumUpToItsBuyingLimit() throws Exception {
        // Neither line is in an offer: 2 x 68 + 2 x 45 = 226.
        JsonObject jasmine = addLine("103", "", "Can", 2, null);
        JsonObject cashews = addLine("104", "", "Bag", 2, null);
        final MainActivity main = cartTab();
        Backend.idleUntil(() -> shows(main, "Total ¥226"));
        lineRow(main, "Can").findViewById(R.id.add_btn).performClick();
        // The Can line's buying limit is 2, so adding is refused with a toast.
        assertEquals("Limit 2 can", ShadowToast.getTextOfLatestToast());
        Backend.idleAWhile();
        // The refused step changes nothing: the stored count stays 2.
        assertEquals(2, jasmine.get("count").getAsInt());
        assertTrue(shows(main, "Total ¥226"));

        // cashews: at least 2, in steps of 2
        lineRow(main, "Bag").findViewById(R.id.minus_btn).performClick();
        // Cashews can't go below 2, so the minus step leaves the count as it was.
        Backend.idleAWhile();
        assertEquals(2, cashews.get("count").getAsInt());
        lineRow(main, "Bag").findViewById(R.id.add_btn).performClick();
        // Adding steps by 2, from 2 to 4.
        Backend.idleUntil(() -> cashews.get("count").getAsInt() == 4);
        assertEquals(4, cashews.get("count").getAsInt());
    }

    @Test
    public void anEndedFlashSaleClosesTheConfirmation() throws Exception {
        ProductData flash = new ProductData();
        flash.setId("102");
        flash.setTitle("Keemun Black Tea");
        flash.setCount(1);
        flash.setPanic(true);
        // Marked as a flash sale, with no freight template.
        flash.setFreightId("");
        final Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("intent_key_product_data", flash)).setup().get();
        // The confirmation finishes itself once the answer comes.
        Backend.idleUntil(confirm::isFinishing);
        assertEquals("The flash sale is over", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyCartSaysSo() throws Exception {
        final MainActivity main = cartTab();
        // With no lines, both the empty text and a zero total show.
        Backend.idleUntil(() -> shows(main, "The cart is empty") && shows(main, "Total ¥0"));
        assertTrue(shows(main, "Total ¥0"));
    }
}
