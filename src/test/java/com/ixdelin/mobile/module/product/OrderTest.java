/*
 * Robolectric tests that drive the order screens against one in-process shop backend shared by the
 * whole class. Each test signs in a new member, places orders through the confirmation screen, and
 * then stands in for the merchant by editing the backend's stored order objects directly. It then
 * opens the order list from the home page and checks what each status tab shows and which screen
 * each button starts. The helpers read the static MEMBER, so logInWithNoOrders must run before any
 * of them, and last() must scan the backend under its lock.
 */
package com.ixdelin.mobile.module.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.SignIn;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.CommentActivity;
import com.ixdelin.mobile.module.product.activities.GroupPurchaseActivity;
import com.ixdelin.mobile.module.product.activities.OrderActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.adapter.TabFragmentAdapter;
import com.ixdelin.mobile.module.product.models.ProductData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Counts the tests run so far, so each test's member name is new; it is static because JUnit
     * makes a fresh instance per test.
     */
    private static int members;
    /** A new member each test, with no orders yet. */
    private static String MEMBER;
    /**
     * Page indices of the order list's ViewPager, as passed to tab().
     */
    private static final int ALL = 0, TO_PAY = 1, TO_SHIP = 2, SHIPPED = 3, TO_REVIEW = 4;
    /**
     * Started once for the class; its collections keep what earlier tests added, which is why
     * every test works under a member of its own.
     */
    private static ShopBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @Before
    public void logInWithNoOrders() throws Exception {
        // The pre-increment makes the first name "order-member-1"; the same name becomes the
        // session token and is what last() matches on.
        MEMBER = "order-member-" + ++members;
        // Clearing first drops any account a previous test left behind, such as Xiao Ming's.
        AccountStore.getInstance().clearAccount(context);
        AccountStore.getInstance().saveAccount(context, new JSONObject()
                .put("id", "42").put("type", 1).put("sessionToken", MEMBER));
    }

    private void addAddress() {
        // The address id is "a" plus the member, so each member's address is distinct; its zone
        // address and street form the line that place() waits for on the confirmation.
        backend.collection("addresses").add(JsonParser.parseString("{\"id\": \"a" + MEMBER + "\", \"member\": \"" + MEMBER
                + "\", \"name\": \"Wang\", \"tel\": \"13800138002\", \"street\": \"3 Zhongshan Road\", \"zoneCode\": 440104, \"zoneAddress\": \"Guangzhou\"}"));
        // Making it the default lets the confirmation fill in this address without the user
        // choosing one.
        AccountStore.getInstance().setDefaultAddressId(context, "a" + MEMBER);
    }

    /** Checks out one Keemun tea to the member's address; the order placed, as the backend keeps it. */
    private JsonObject checkOut() throws Exception {
        addAddress();
        ProductData tea = new ProductData();
        tea.setId("102");
        tea.setTitle("Keemun Black Tea");
        tea.setCount(1);
        tea.setFreightId("f1");
        tea.setNeedPost(true);
        // setup() runs the activity up to resumed, so it starts reckoning the order; ¥108 includes
        // the ¥10.00 freight that the order list later reports.
        return place(Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("intent_key_product_data", tea)).setup().get(), "To pay ¥108");
    }

    /** The confirmation of a group buy, from the button ("Start" or "Join") of the product detail's group list. */
    private static Activity buyInGroup(String productId, String button) throws Exception {
        final Activity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("id", productId)).setup().get();
        // The group list arrives from the backend, so the button can only be clicked once it is
        // shown.
        Backend.idleUntil(() -> shows(Screens.layout(detail), button));
        Screens.click(Screens.layout(detail), button);
        // The confirmation is built from the intent the click started; getNextStartedActivity also
        // removes it from the queue.
        return Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Places the order the confirmation shows once reckoned; the order, as the backend keeps it. */
    private static JsonObject place(final Activity confirm, final String toPay) throws Exception {
        // The order is only placed after both the total and the address have loaded, so the order
        // carries that price and address.
        Backend.idleUntil(() -> Screens.text(Screens.layout(confirm), toPay) != null
                && Screens.text(Screens.layout(confirm), "Wang 13800138002\nGuangzhou 3 Zhongshan Road") != null);
        // Kept by reference: last() returns the same stored object until a new order is appended,
        // so the != below detects the new entry, and it also works when the member has no orders
        // yet (before is null).
        final JsonObject before = last("orders");
        Screens.click(Screens.layout(confirm), "Place order");
        // Waits for both the stored order and the start of the payment screen.
        Backend.idleUntil(() -> last("orders") != before && shadowOf(confirm).peekNextStartedActivity() != null);
        // to the payment, not taken here
        shadowOf(confirm).getNextStartedActivity();
        // Reads the stored order again, so the caller holds the very object the backend serves.
        return last("orders");
    }

    /** The member's last entry in a collection of the backend. */
    private static JsonObject last(String collection) {
        // Stays null when the member has no entry; otherwise the loop overwrites it, so the last
        // match in collection order wins.
        JsonObject found = null;
        // the backend answers on its own thread, one request at a time
        synchronized (backend) {
            for (JsonElement e : backend.collection(collection)) {
                if (MEMBER.equals(e.getAsJsonObject().get("member").getAsString())) {
                    found = e.getAsJsonObject();
                }
            }
        }
        return found;
    }

    /** The merchant ships the order by SF. */
    private static void ship(JsonObject order) {
        // The object came from last(), so these changes alter what the backend answers without any
        // request.
        order.addProperty("orderStatus", 3);
        order.addProperty("expressCompanyCode", "SF");
        order.addProperty("expressNum", "SF1001");
    }

    /** The order list, opened from the home page's "My orders". */
    private static OrderActivity openOrders() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The quick menu is filled asynchronously.
        Backend.idleUntil(() -> Screens.text(Screens.layout(main), "My orders") != null);
        View entry = Screens.text(Screens.layout(main), "My orders");
        // Climbs from the label to the GridView's direct child, since performItemClick needs the
        // item view and its position among the children.
        while (!(entry.getParent() instanceof GridView)) {
            entry = (View) entry.getParent();
        }
        GridView quickMenu = (GridView) entry.getParent();
        quickMenu.performItemClick(entry, quickMenu.indexOfChild(entry), 0);
        Intent toOrders = shadowOf(main).getNextStartedActivity();
        // The home page opens the order list through this URI rather than by class.
        assertEquals("yidianhong://module.account.order", toOrders.getDataString());
        return Robolectric.buildActivity(OrderActivity.class, toOrders).setup().get();
    }

    /** The tab of that status, shown once its orders came. */
    private static View tab(OrderActivity orders, int position) throws Exception {
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // Switches without animation, and idling the main looper lets the page's fragment create
        // its view before getView() is read.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        final View page = ((TabFragmentAdapter) pager.getAdapter()).getItem(position).getView();
        // Either rows or the empty view mean this tab's load has finished.
        Backend.idleUntil(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                || page.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        return Screens.layout(page);
    }

    private static boolean shows(View page, String text) {
        return Screens.text(page, text) != null;
    }

    @Test
    public void anOrderPlacedAtCheckoutIsListedUnderToPayAndOpensItsPayment() throws Exception {
        JsonObject order = checkOut();
        OrderActivity orders = openOrders();
        String billNum = "Order no. " + order.get("billNum").getAsString();
        // An unpaid order is not yet shipped, so that tab is empty.
        assertTrue(shows(tab(orders, SHIPPED), "No orders yet"));
        assertTrue(shows(tab(orders, ALL), billNum));
        View toPay = tab(orders, TO_PAY);
        assertTrue(shows(toPay, billNum));
        assertTrue(shows(toPay, "1 items, total ¥108 (freight ¥10.00)"));
        View row = Screens.text(toPay, billNum);
        // Climbs to the row that is a direct child of the list, to check that it spans the list's
        // full width.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertEquals(((View) row.getParent()).getWidth(), row.getWidth());

        Screens.click(toPay, "Pay");
        Intent toPayment = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPayment.getComponent().getClassName());
        // The bill number is the one the backend gave the order.
        assertEquals(order.get("billNum").getAsString(), toPayment.getStringExtra("bilNum"));
        // The price is passed in cents: ¥108 becomes 10800.
        assertEquals(10800, toPayment.getLongExtra("order_price", 0));
    }

    @Test
    public void confirmingReceiptMovesAShippedOrderToReview() throws Exception {
        JsonObject order = checkOut();
        ship(order);
        OrderActivity orders = openOrders();
        Screens.click(tab(orders, SHIPPED), "Confirm receipt");
        // The confirm request goes through the backend, so the status changes some time after the
        // click.
        Backend.idleUntil(() -> order.get("orderStatus").getAsInt() == 4);
        assertEquals(4, order.get("orderStatus").getAsInt());
        // every tab is loaded again
        View toReview = tab(orders, TO_REVIEW);
        Backend.idleUntil(() -> shows(Screens.layout(toReview), "Review"));
        assertTrue(shows(toReview, "Review"));
        // Once at status 4, the order no longer appears under Shipped.
        assertTrue(shows(tab(orders, SHIPPED), "No orders yet"));
    }

    @Test
    public void anOrdersDetailShowsItsItemsAndItsParcelsTrace() throws Exception {
        JsonObject order = checkOut();
        ship(order);
        OrderActivity orders = openOrders();
        Screens.click(tab(orders, SHIPPED), "Track parcel");
        // The detail is opened for a result, not with a plain start.
        Intent toDetail = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(order.get("id").getAsString(), toDetail.getStringExtra("id"));
        // an order's link opens the same screen
        assertTrue(UrlRouter2.handleUrl(orders, "http://www.ixdelin.cn/order/" + order.get("id").getAsString()));
        Intent link = shadowOf(orders).getNextStartedActivity();
        // The link's intent is resolved through the package manager, which checks that its filter
        // leads to the detail screen.
        assertEquals(OrderDetailActivity.class.getName(), orders.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(order.get("id").getAsString(), link.getStringExtra("id"));

        final Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        final RecyclerView trace = detail.findViewById(R.id.express_list);
        // The adapter is only set once the detail and its trace have loaded.
        Backend.idleUntil(() -> trace.getAdapter() != null);
        View shown = Screens.layout(detail);
        assertTrue(shows(shown, "Keemun Black Tea"));
        assertTrue(shows(shown, "Shipped"));
        assertTrue(shows(shown, "(SF Express SF1001)"));
        // Three trace entries, from the backend's data for SF1001.
        assertEquals(3, trace.getAdapter().getItemCount());
        // the newest entry first, in the primary colour
        assertTrue(shows(shown, "Delivered, signed for at the gate"));
        assertEquals(context.getResources().getColor(R.color.color_primary),
                Screens.text(shown, "Delivered, signed for at the gate").getCurrentTextColor());
    }

    @Test
    public void buyingAgainPutsTheOrdersItemsBackIntoTheCart() throws Exception {
        JsonObject order = checkOut();
        // Status 2 puts the order under the To ship tab.
        order.addProperty("orderStatus", 2);
        OrderActivity orders = openOrders();
        Screens.click(tab(orders, TO_SHIP), "Buy again");
        Backend.idleUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        // The backend added a cart line for product 102 with the order's count of 1.
        JsonObject line = last("cartLines");
        assertEquals(102, line.get("productId").getAsInt());
        assertEquals(1, line.get("count").getAsInt());
    }

    @Test
    public void cancellingOrReviewingFollowsTheOrdersStatus() throws Exception {
        JsonObject toPay = checkOut();
        JsonObject received = checkOut();
        // The first order stays unpaid, and the second is moved to status 4 so it is listed under
        // To review.
        received.addProperty("orderStatus", 4);
        OrderActivity orders = openOrders();

        Screens.click(tab(orders, TO_PAY), "Cancel order");
        // Cancelling sets status 6 through the backend.
        Backend.idleUntil(() -> toPay.get("orderStatus").getAsInt() == 6);
        assertEquals(6, toPay.get("orderStatus").getAsInt());
        View all = tab(orders, ALL);
        Backend.idleUntil(() -> shows(Screens.layout(all), "Cancelled"));
        // A cancelled order offers "Join again" in the All tab.
        assertTrue(shows(all, "Join again"));

        Screens.click(tab(orders, TO_REVIEW), "Review");
        Intent toReview = shadowOf(orders).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), toReview.getComponent().getClassName());
        assertEquals(received.get("billNum").getAsString(), toReview.getStringExtra("bill_num"));
        // Unchecked cast: the extra is read back as the list the order list put in.
        ArrayList<ProductData> items = (ArrayList<ProductData>) toReview.getSerializableExtra("product_data_list");
        assertEquals("102", items.get(0).getId());
    }

    @Test
    public void aStaleConfirmIsRefusedAndTheOrderStaysAsItWas() throws Exception {
        JsonObject order = checkOut();
        ship(order);
        OrderActivity orders = openOrders();
        View shipped = tab(orders, SHIPPED);
        // received meanwhile elsewhere, and reviewed
        order.addProperty("orderStatus", 5);
        Screens.click(shipped, "Confirm receipt");
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The backend refuses the move from 5 to 4, and the list shows its message as a toast.
        assertEquals("an order in status 5 can't move to 4", ShadowToast.getTextOfLatestToast());
        assertEquals(5, order.get("orderStatus").getAsInt());
    }

    @Test
    public void aPartlyShippedOrderSaysWhichItemsAreOnTheirWay() throws Exception {
        JsonObject order = checkOut();
        // Status 13, with the first item set to deliverStatus 0, is how this test builds an order
        // that is partly shipped.
        order.addProperty("orderStatus", 13);
        order.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("deliverStatus", 0);
        OrderActivity orders = openOrders();
        View all = tab(orders, ALL);
        assertTrue(shows(all, "Partly shipped"));
        assertTrue(shows(all, "Not shipped yet"));
        assertTrue(shows(all, "Track parcel"));
        // A partly shipped order offers tracking but no receipt confirmation.
        assertNull(Screens.text(all, "Confirm receipt"));
    }

    @Test
    public void xiaoMingFillsLinsGroupAndStartsOneThatWaitsForMembers() throws Exception {
        // Xiao Ming's account replaces the one set up before the test, and MEMBER is set to match
        // it so addAddress() and last() use his entries.
        SignIn.asXiaoMing(context);
        MEMBER = "member-7";
        addAddress();
        // Lin's group is the first seeded group; its partakers are copied so the finally block can
        // restore them after Xiao Ming joins.
        JsonObject lin = backend.collection("groups").get(0).getAsJsonObject();
        JsonArray seeded = lin.getAsJsonArray("partakers").deepCopy();
        try {
            // at the group price, 198 and 128, with 10 freight
            JsonObject joined = place(buyInGroup("107", "Join"), "To pay ¥208");
            place(buyInGroup("108", "Start"), "To pay ¥138");
            // 198 plus 10 freight, in cents.
            assertEquals(20800, joined.get("realPrice").getAsLong());
            // The joined item records the group it joined.
            assertEquals(1, joined.getAsJsonArray("items").get(0).getAsJsonObject().get("groupId").getAsInt());
            OrderActivity orders = openOrders();
            View all = tab(orders, ALL);
            assertTrue(shows(all, "Waiting for the group") && shows(all, "Invite friends"));
            Screens.click(tab(orders, TO_SHIP), "Group details");
            final Activity group = Robolectric.buildActivity(GroupPurchaseActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
            // After Xiao Ming joins, Lin's group counts three people.
            Backend.idleUntil(() -> shows(Screens.layout(group), "3 people joined"));
            Screens.click(Screens.layout(group), "Members");
            assertTrue(shows(Screens.layout(group), "Xiao Ming"));

            // not twice in his own group
            Activity again = buyInGroup("108", "Join");
            Backend.idleUntil(() -> shows(Screens.layout(again), "To pay ¥138")
                    && shows(Screens.layout(again), "Wang 13800138002\nGuangzhou 3 Zhongshan Road"));
            Screens.click(Screens.layout(again), "Place order");
            // The backend refuses the second order, and its message comes back as a toast.
            Backend.idleUntil(() -> "you are in this group already".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("you are in this group already", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the seeded partakers and sets status back to 1, so the shared backend's
            // group stays as later tests expect it.
            lin.add("partakers", seeded);
            lin.addProperty("status", 1);
        }
    }
}
