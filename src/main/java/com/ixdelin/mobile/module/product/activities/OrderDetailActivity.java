/*
 * Fetches one order by the id in the intent and fills the screen with it. Each item gets a row
 * inflated into a layout, followed by a summary of the item count, real price and freight, then
 * the order time and the remark. When the order has express info, the parcel's trace is fetched in
 * a second request and shown in a list. stateText turns the status code into text.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.TimeUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.ExpressAdapter;
import com.ixdelin.mobile.module.product.adapter2.OrderExpress;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.ExpressInfo;
import com.ixdelin.mobile.module.product.models.Order;
import com.squareup.picasso.Picasso;

/**
 * An order ("id"): its number, status, items, what it cost, and once shipped its express with
 * the parcel's trace (OrderExpress, ExpressAdapter).
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_order_detail);
        setUpToolbar(R.string.morder_detail_title);
        // Nothing is drawn until the order arrives; on failure the screen keeps its layout
        // defaults.
        ProductApiClient.getInstance().getOrder(getIntent().getStringExtra("id"), new ProductApiClient.ResultCallback<Order>() {
            @Override
            public void onSuccess(Order order) {
                showOrder(order);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(OrderDetailActivity.this, e);
            }
        });
    }

    private void showOrder(Order order) {
        ((TextView) findViewById(R.id.order_no)).setText(String.format(getString(R.string.morder_activity_my_order_no), order.getBillNum()));
        ((TextView) findViewById(R.id.order_state)).setText(stateText(order.getOrderStatus()));
        LinearLayout products = findViewById(R.id.order_products);
        // Sums the item counts, not the rows: items with counts 2 and 3 give 5.
        int count = 0;
        for (Item item : order.getItems()) {
            View product = LayoutInflater.from(this).inflate(R.layout.morder_item_order_product, products, false);
            // Asks for an 86 by 86 image and shows the placeholder until it loads.
            Picasso.with(this).load(ImageUrls.buildResizedImageUrl(this, item.getCoverIcon(), 86, 86))
                    .placeholder(R.drawable.def_item).into((ImageView) product.findViewById(R.id.item_order_product_icon));
            ((TextView) product.findViewById(R.id.item_order_product_title)).setText(item.getTitle());
            ((TextView) product.findViewById(R.id.item_order_product_attr)).setText(item.getCustomAttrInfo());
            ((TextView) product.findViewById(R.id.item_order_product_price)).setText(item.isGift() ? getString(R.string.cart_promotion_gift)
                    : String.format(getString(R.string.activity_my_order_total), PriceDisplay.toYuan(item.getPrice())));
            ((TextView) product.findViewById(R.id.item_order_product_no)).setText(String.format(getString(R.string.activity_my_order_product_no), item.getCount()));
            // The group tag only shows for items whose group id is above zero.
            product.findViewById(R.id.item_order_product_group_tag).setVisibility(item.getGroupId() > 0 ? View.VISIBLE : View.GONE);
            products.addView(product);
            count += item.getCount();
        }
        TextView summary = findViewById(R.id.order_detail_info);
        // The real price goes through PriceDisplay.toYuan, while freight is divided by 100 as a
        // float: a freight of 1250 becomes 12.5.
        summary.setText(String.format(getString(R.string.morder_summary_info), count, PriceDisplay.toYuan(order.getRealPrice()), order.getFreightFee() / 100.0f));
        PriceDisplay.applyPriceSpans(summary);
        ((TextView) findViewById(R.id.order_ts)).setText(String.format(getString(R.string.activity_my_order_order_time),
                TimeUtils.formatDate(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        TextView remark = findViewById(R.id.tv_remark_content);
        // An empty or null remark hides the view.
        remark.setVisibility(TextUtils.isEmpty(order.getBuyerRemarks()) ? View.GONE : View.VISIBLE);
        remark.setText(order.getBuyerRemarks());
        // The express section stays hidden unless OrderExpress finds express info, and only then
        // is the trace requested.
        if (OrderExpress.hasExpressInfo(order)) {
            findViewById(R.id.express_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.express_text)).setText(OrderExpress.getExpressText(order));
            loadExpress(order.getId());
        }
    }

    private void loadExpress(String orderId) {
        ProductApiClient.getInstance().getOrderExpress(orderId, new ProductApiClient.ResultCallback<ExpressInfo>() {
            @Override
            public void onSuccess(ExpressInfo info) {
                // The list is set up inside the callback, since it is only needed once the trace
                // arrives.
                RecyclerView list = findViewById(R.id.express_list);
                list.setLayoutManager(new LinearLayoutManager(OrderDetailActivity.this));
                list.setAdapter(new ExpressAdapter(info.getData(), OrderDetailActivity.this));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(OrderDetailActivity.this, e);
            }
        });
    }

    /**
     * Maps a status code to a string resource; codes 6 and 7 share the self-cancelled text.
     */
    private static int stateText(int status) {
        switch (status) {
            case 1:
                return R.string.morder_activity_my_order_state_need_pay;
            case 2:
                return R.string.morder_activity_my_order_state_deliver;
            case 3:
                return R.string.morder_activity_my_order_state_delivered;
            case 6:
            case 7:
                return R.string.morder_activity_my_order_state_canceled_self;
            case 8:
                return R.string.morder_activity_my_order_state_wait_group;
            case 9:
                return R.string.morder_activity_my_order_state_canceled;
            case 13:
                return R.string.morder_activity_my_order_state_half_shipped;
            // Any code not listed, such as 4, 5 or 10, shows the commented text.
            default:
                return R.string.morder_activity_my_order_state_commented;
        }
    }
}
