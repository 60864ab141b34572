/*
 * Robolectric tests for the product detail screen and the screens reached from it: the attribute
 * dialog, the cart, vouchers, comments, group buys and packages. Before each test a member with
 * session token "detail-member" is saved in AccountStore and that member's cart lines are removed
 * from the backend, so each test starts with an empty cart. open() builds the detail screen for a
 * product id and waits until its comment header has loaded; cartLine reads the backend's cart
 * lines under a lock on the backend. Records a test adds inline are added and removed under the
 * same lock, the removal in a finally block.
 */
package com.ixdelin.mobile.module.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.product.activities.CommentActivity;
import com.ixdelin.mobile.module.product.activities.GroupPurchaseActivity;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.models.ProductData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * Static, shared by all tests of the class; set once in startBackend.
     */
    private static ShopBackend backend;
    /**
     * The Robolectric application, used for the saved account and for the content resolver that
     * serves picked pictures.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @Before
    public void logIn() throws Exception {
        // Clearing first means nothing from an earlier test's account is left beside the one saved
        // next.
        AccountStore.getInstance().clearAccount(context);
        AccountStore.getInstance().saveAccount(context, new JSONObject()
                .put("id", "31").put("type", 1).put("sessionToken", "detail-member").put("nickName", "Lin"));
        // Walks from the end so that removing a line never shifts a line still to be visited; with
        // 3 lines, removing index 2 leaves 1 and 0 where they were.
        for (int i = backend.collection("cartLines").size() - 1; i >= 0; i--) {
            if ("detail-member".equals(backend.collection("cartLines").get(i).getAsJsonObject().get("member").getAsString())) {
                backend.collection("cartLines").remove(i);
            }
        }
    }

    private static boolean shows(View root, String text) {
        return Screens.text(Screens.layout(root), text) != null;
    }

    /**
     * Builds the detail screen with the product id as the "id" extra.
     */
    private static Activity open(String id) throws Exception {
        final Activity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("id", id)).setup().get();
        // The header reads "Comments (1)" for product 101 and "Comments (0)" for any other id; its
        // appearing marks the detail as loaded.
        Backend.idleUntil(() -> shows(detail.getWindow().getDecorView(), "Comments (" + (id.equals("101") ? 1 : 0) + ")"));
        return detail;
    }

    /**
     * Returns the first cart line of this member for productId, or null when there is none.
     */
    private static JsonObject cartLine(String productId) {
        // the backend answers on its own thread, one request at a time
        synchronized (backend) {
            for (JsonElement e : backend.collection("cartLines")) {
                JsonObject line = e.getAsJsonObject();
                if ("detail-member".equals(line.get("member").getAsString()) && productId.equals(line.get("productId").getAsString())) {
                    return line;
                }
            }
        }
        return null;
    }

    /** Taps "Add to cart", which shows the attribute dialog for a product with attributes. */
    private static View attributeDialog(Activity detail) throws Exception {
        Screens.click(Screens.layout(detail), "Add to cart");
        // The dialog is shown once the product's data is in, so the test waits for the latest
        // dialog to be showing and returns its window's decor view.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void detailShowsThePriceStockAndItsParts() throws Exception {
        final Activity detail = open("101");
        String[] parts = {"Longjing Green Tea", "¥128", "20 box in stock", "120 sold", "Fresh and fragrant",
                "Shop reply: Thank you!", "Tea voucher", "Gold", "Genuine", "Tea pair"};
        // Waits until every part shows at once, since the sections load separately.
        Backend.idleUntil(() -> Screens.texts(Screens.layout(detail)).containsAll(java.util.Arrays.asList(parts)));
        View root = Screens.layout(detail);
        for (String text : parts) {
            // The message lists all texts on screen, so a failure shows what was there instead.
            assertNotNull(text + " in " + Screens.texts(root), Screens.text(root, text));
        }
    }

    @Test
    public void aPictureTappedBesideAVideoOpensTheViewerOnThatPicture() throws Exception {
        // Honey Almonds: a video (its cover first) and two pictures
        Activity detail = open("105");
        ViewPager media = detail.findViewById(R.id.view_pager);
        // Jumps straight to the third page with no animation, so the page is already in place
        // after layout.
        media.setCurrentItem(2, false);
        Screens.layout(detail);
        for (int i = 0; i < media.getChildCount(); i++) {
            // ViewPager children are not kept in page order; the page in view is the child whose
            // left edge equals the pager's scroll offset.
            if (media.getChildAt(i).getLeft() == media.getScrollX()) {
                media.getChildAt(i).performClick();
            }
        }
        Activity viewer = Robolectric.buildActivity(ImageSlideViewerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pages = viewer.findViewById(com.ixdelin.mobile.module.common.R.id.image_pager);
        // Three pages for the video and two pictures, and the viewer opens at index 2, the picture
        // tapped.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void anAttributeChosenSetsPriceAndStockAndThatOneGoesInTheCart() throws Exception {
        final Activity detail = open("101");
        final View dialog = attributeDialog(detail);
        assertTrue(shows(dialog, "¥128"));
        // Choosing 250g moves the price from ¥128 to ¥298 and the stock to 5.
        Screens.click(Screens.layout(dialog), "250g");
        assertTrue(Screens.texts(Screens.layout(dialog)).toString(), shows(dialog, "¥298"));
        assertTrue(shows(dialog, "5 box in stock"));
        // a count typed above the stock is refused and the count stays
        dialog.findViewById(R.id.product_count).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.ixdelin.mobile.module.common.R.id.buy_no)).setText("6");
        input.findViewById(com.ixdelin.mobile.module.common.R.id.btn_confirm).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.product_count)).getText().toString());

        dialog.findViewById(R.id.dialog_add_btn).performClick();
        final Button badge = detail.findViewById(R.id.cart_num);
        Backend.idleUntil(() -> "1".equals(badge.getText().toString()));
        JsonObject line = cartLine("101");
        // Prices are stored in cents: ¥298 × 100 = 29800.
        assertEquals("2", line.get("customAttrKey").getAsString());
        assertEquals(29800, line.get("price").getAsLong());
        assertEquals(1, line.get("count").getAsInt());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // a combination the product has no entry for leaves the one chosen before
        JsonElement tin = JsonParser.parseString("{\"id\": \"191\", \"title\": \"Tea Tin Set\", \"icons\": [\"\"], \"coverIcon\": \"\", \"price\": 10000,"
                + " \"unit\": \"set\", \"stock\": 10, \"stockControl\": 1, \"valid\": true, \"minBuyNumber\": 1, \"addNumber\": 1,"
                + " \"customAttr\": [{\"text\": \"Size\", \"val\": [{\"val\": \"Small\"}, {\"val\": \"Large\"}]},"
                + " {\"text\": \"Lid\", \"val\": [{\"val\": \"Paper\"}, {\"val\": \"Tin\"}]}],"
                + " \"customAttrs\": [{\"attrs\": [\"Small\", \"Paper\"], \"ids\": [\"1\", \"3\"], \"price\": 10000, \"stock\": 5},"
                + " {\"attrs\": [\"Small\", \"Tin\"], \"ids\": [\"1\", \"4\"], \"price\": 12000, \"stock\": 5},"
                + " {\"attrs\": [\"Large\", \"Paper\"], \"ids\": [\"2\", \"3\"], \"price\": 15000, \"stock\": 5}]}");
        // Locked on the backend, as cartLine is, since the backend answers on its own thread.
        synchronized (backend) {
            backend.collection("products").add(tin);
        }
        try {
            final View set = attributeDialog(open("191"));
            Screens.click(Screens.layout(set), "Tin");
            // ¥120 is the price of the Small and Tin entry (12000).
            assertTrue(shows(set, "¥120"));
            Screens.click(Screens.layout(set), "Large");
            // After "Large", the price shown is ¥100, the 10000 of the Small and Paper entry.
            assertTrue(Screens.texts(Screens.layout(set)).toString(), shows(set, "¥100"));
            set.findViewById(R.id.dialog_add_btn).performClick();
            Backend.idleUntil(() -> cartLine("191") != null);
            assertNotEquals("1.4", cartLine("191").get("customAttrKey").getAsString());
            // The cart line carries the same 10000 as the price shown.
            assertEquals(10000, cartLine("191").get("price").getAsLong());
        } finally {
            synchronized (backend) {
                backend.collection("products").remove(tin);
            }
        }
    }

    @Test
    public void buyNowOpensTheOrderConfirmationWithTheChosenItem() throws Exception {
        Activity detail = open("101");
        View dialog = attributeDialog(detail);
        Screens.click(Screens.layout(dialog), "250g");
        // Buy now skips the cart and starts the order confirmation with the chosen product.
        dialog.findViewById(R.id.dialog_buy_btn).performClick();
        Backend.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The product travels as a serialized ProductData, carrying the chosen attribute key, its
        // price in cents and the attribute text.
        ProductData data = (ProductData) confirm.getSerializableExtra("intent_key_product_data");
        assertEquals("101", data.getId());
        assertEquals("2", data.getCustomAttrKey());
        assertEquals(29800, data.getPrice());
        assertEquals("Size:250g", data.getAttrContent());
    }

    @Test
    public void aMemberReceivesAVoucherOnTheDetail() throws Exception {
        final Activity detail = open("101");
        // The size before the tap locates the voucher added by it at index before.
        int before = backend.collection("memberVouchers").size();
        Backend.idleUntil(() -> shows(detail.getWindow().getDecorView(), "Receive"));
        Screens.click(Screens.layout(detail), "Receive");
        Backend.idleUntil(() -> shows(detail.getWindow().getDecorView(), "Received"));
        JsonObject received = backend.collection("memberVouchers").get(before).getAsJsonObject();
        assertEquals("v1", received.get("sourceId").getAsString());
        assertEquals("detail-member", received.get("member").getAsString());
    }

    @Test
    public void countRulesMinimumStepStockLimitAndARefusedAdd() throws Exception {
        // no attributes: added at once, with the minimum count (2, in steps of 2)
        Activity cashews = open("104");
        Screens.click(Screens.layout(cashews), "Add to cart");
        Backend.idleUntil(() -> cartLine("104") != null);
        // Product 104 needs at least 2, added in steps of 2, and carries its special offer "p2".
        assertEquals(2, cartLine("104").get("count").getAsInt());
        assertEquals("p2", cartLine("104").get("specialOfferId").getAsString());

        // at most 2 per member
        Activity jasmine = open("103");
        for (int i = 0; i < 2; i++) {
            Screens.click(Screens.layout(jasmine), "Add to cart");
            // Copied into an effectively final local so the lambda can read the count expected
            // after this tap: 1, then 2.
            final int count = i + 1;
            Backend.idleUntil(() -> cartLine("103") != null && cartLine("103").get("count").getAsInt() == count);
            // Lets the add's answer settle before the next tap.
            Backend.idleAWhile();
        }
        Screens.click(Screens.layout(jasmine), "Add to cart");
        // The third tap is refused with a toast and the count stays at the limit of 2.
        Backend.idleUntil(() -> "You can buy at most 2 can".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, cartLine("103").get("count").getAsInt());

        // the backend refuses a product no longer sold
        Activity old = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("id", "106")).setup().get();
        // Waits for the title rather than using open(), which waits for the comment header.
        Backend.idleUntil(() -> shows(old.getWindow().getDecorView(), "Old Tea Set"));
        Screens.click(Screens.layout(old), "Add to cart");
        Backend.idleUntil(() -> "Old Tea Set is no longer sold".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, cartLine("106"));

        // added once its offers are known: its member discount goes with it
        JsonElement discount = JsonParser.parseString("{\"productId\": \"105\", \"memberDiscountId\": \"vd5\", \"levelName\": \"Gold\", \"discount\": 9.0}");
        synchronized (backend) {
            backend.collection("vipDiscounts").add(discount);
        }
        try {
            // The discount is added before the detail opens, so it is among the offers known when
            // "Add to cart" is tapped.
            Screens.click(Screens.layout(open("105")), "Add to cart");
            Backend.idleUntil(() -> cartLine("105") != null);
            assertEquals("vd5", cartLine("105").get("specialOfferId").getAsString());
            // Offer type 4 goes with the member discount "vd5".
            assertEquals(4, cartLine("105").get("specialOfferType").getAsInt());
        } finally {
            synchronized (backend) {
                backend.collection("vipDiscounts").remove(discount);
            }
        }
    }

    @Test
    public void aCommentIsScoredWrittenAndSent() throws Exception {
        ProductData bought = new ProductData();
        bought.setId("102");
        bought.setTitle("Keemun Black Tea");
        bought.setCount(1);
        ProductData jasmine = new ProductData();
        jasmine.setId("103");
        jasmine.setTitle("Jasmine Tea");
        jasmine.setCount(1);
        ArrayList<ProductData> products = new ArrayList<>();
        products.add(bought);
        products.add(jasmine);
        // Two products of bill B100001 are to be commented, each as one row of the comment list.
        ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, new Intent(Intent.ACTION_VIEW)
                .putExtra("product_data_list", products).putExtra("bill_num", "B100001")).setup();
        Activity comment = screen.get();
        View root = Screens.layout(comment);
        // Comments sent by this test are appended after index before, one per product in list
        // order.
        int before = backend.collection("comments").size();

        comment.findViewById(R.id.comment_submit).performClick();
        // Sending without scores is refused with a toast, and nothing is sent.
        assertEquals("Give every product a score", ShadowToast.getTextOfLatestToast());

        // "+" picks a picture; the screen is recreated while the picker is open
        Uri picture = Uri.parse("content://media/external/images/media/32");
        // Bytes of a project image, read relative to the working directory, stand as the content
        // of the picked picture.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/portrait.png"));
        // Opening the picture's content Uri through the content resolver returns these bytes.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        pics(comment, 0).getChildAt(0).findViewById(R.id.send_comment_src).performClick();
        // The request code is kept so the result can be delivered to the recreated screen.
        int request = shadowOf(comment).getNextStartedActivityForResult().requestCode;
        // The screen is destroyed and rebuilt while the picker is open, so the picture must still
        // reach the new instance.
        screen.pause().stop().recreate();
        comment = screen.get();
        shadowOf(comment).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        screen.restart().resume();
        // Two cells in the grid: the picture plus the "+" cell.
        assertEquals(2, pics(comment, 0).getAdapter().getCount());
        // the same picture for the other product, deleted from both, then picked again for the first
        pick(comment, 1, picture);
        // Child 0 of each grid is the picture; deleting it in both rows leaves only the "+" cell.
        pics(comment, 0).getChildAt(0).findViewById(R.id.send_comment_del).performClick();
        pics(comment, 1).getChildAt(0).findViewById(R.id.send_comment_del).performClick();
        assertEquals(1, pics(comment, 1).getAdapter().getCount());
        pick(comment, 0, picture);

        ListView list = comment.findViewById(R.id.comment_list);
        View row = list.getChildAt(0);
        ((RatingBar) row.findViewById(R.id.item_comment_rate)).setRating(4);
        ((android.widget.EditText) row.findViewById(R.id.item_comment_edit)).setText("Strong and smooth");
        ((RatingBar) list.getChildAt(1).findViewById(R.id.item_comment_rate)).setRating(5);
        comment.findViewById(R.id.comment_submit).performClick();
        // The screen finishes once the backend has taken the comments.
        Backend.idleUntil(comment::isFinishing);
        JsonObject sent = backend.collection("comments").get(before).getAsJsonObject();
        assertEquals("102", sent.get("productId").getAsString());
        assertEquals(4, sent.get("score").getAsInt());
        assertEquals("Strong and smooth", sent.get("content").getAsString());
        assertEquals("B100001", sent.get("billNum").getAsString());
        // The picture is sent as its Uri string, and only once, although it was picked twice for
        // the first product.
        assertEquals(picture.toString(), sent.getAsJsonArray("pics").get(0).getAsString());
        assertEquals(1, sent.getAsJsonArray("pics").size());
        // The second product's picture was deleted, so its comment goes with no pictures.
        assertEquals(0, backend.collection("comments").get(before + 1).getAsJsonObject().getAsJsonArray("pics").size());
    }

    /** The pictures under a product's comment. */
    private static GridView pics(Activity comment, int row) {
        // getChildAt returns only rows currently laid out, so row is a position among the visible
        // rows.
        return ((ListView) Screens.layout(comment).findViewById(R.id.comment_list)).getChildAt(row).findViewById(R.id.item_comment_pics);
    }

    /** Taps "+" under a product's comment and picks the picture. */
    private static void pick(Activity comment, int row, Uri picture) {
        GridView pics = pics(comment, row);
        // The last cell of the grid is the "+" that starts the picker.
        pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.send_comment_src).performClick();
        // receiveResult pairs the result with the intent the screen started, delivering it without
        // a request code.
        shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void aGroupBuyProductListsItsOpenGroupsAndAGroupShowsWhoJoined() throws Exception {
        final Activity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("id", "107")).setup().get();
        // Product 107's open group is listed with how many more members it needs.
        Backend.idleUntil(() -> shows(detail.getWindow().getDecorView(), "Lin's group, 1 more needed"));
        Screens.click(Screens.layout(detail), "Lin's group, 1 more needed");
        // Tapping the group opens the group screen, with its details in the intent.
        Intent toGroup = shadowOf(detail).getNextStartedActivity();
        assertEquals(GroupPurchaseActivity.class.getName(), toGroup.getComponent().getClassName());
        final Activity group = Robolectric.buildActivity(GroupPurchaseActivity.class, toGroup).setup().get();
        Backend.idleUntil(() -> shows(group.getWindow().getDecorView(), "1 more needed"));
        View root = Screens.layout(group);
        assertNotNull(Screens.text(root, "Tea Gift Box"));
        // The group screen shows the product, member count and group price.
        assertNotNull(Screens.text(root, "2 people in the group"));
        assertNotNull(Screens.text(root, "¥198"));
    }

    @Test
    public void aPackageFromTheDetailGoesInTheCartWhole() throws Exception {
        final Activity detail = open("101");
        Backend.idleUntil(() -> shows(detail.getWindow().getDecorView(), "Tea pair"));
        View packageRow = Screens.text(Screens.layout(detail), "Tea pair");
        // The package's images sit in a recycler_view beside the package title; tapping the first
        // opens the package screen.
        RecyclerView images = ((View) packageRow.getParent()).findViewById(R.id.recycler_view);
        images.getChildAt(0).performClick();
        Intent toPackages = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductPackageActivity.class.getName(), toPackages.getComponent().getClassName());
        final Activity packages = Robolectric.buildActivity(ProductPackageActivity.class, toPackages).setup().get();
        // "Save ¥18" appears once the package screen has loaded its prices.
        Backend.idleUntil(() -> shows(packages.getWindow().getDecorView(), "Save ¥18"));
        // the master product's price and the package price for the other
        assertTrue(shows(packages.getWindow().getDecorView(), "¥208"));

        // the package opens to its products and its button
        Screens.click(Screens.layout(packages), "Tea pair");
        Screens.click(Screens.layout(packages), "Add to cart");
        // Both products go in the cart; the wait is for the second, 102.
        Backend.idleUntil(() -> cartLine("102") != null);
        // The master product 101 carries the package id "pk1", and the other product offer type 5.
        assertEquals("pk1", cartLine("101").get("specialOfferId").getAsString());
        assertEquals(5, cartLine("102").get("specialOfferType").getAsInt());
        assertTrue(cartLine("101").get("masterProduct").getAsBoolean());
    }
}
