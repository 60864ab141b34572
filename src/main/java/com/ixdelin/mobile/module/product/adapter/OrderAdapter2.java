/*
 * Renders each order in a list as a card: a status label with up to three action buttons chosen by
 * the order's status code, an optional buyer remark, one row per item, a quantity and price
 * summary, and the creation time. bindOrder fills a recycled OrderViewHolder, reusing product rows
 * already in the holder's container and inflating more only when needed. A tap on a button is
 * turned back into a numeric action type by matching the button's current text in
 * dispatchButtonAction, then handed to the ProductCallback with the adapter position. A tap on the
 * status label or the product area opens OrderDetailActivity for a result, so the Context passed
 * in must be an Activity, and setActionListener must be called before any button can be tapped.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.TimeUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.callback.ProductCallback;
import com.ixdelin.mobile.module.product.models.Order;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and
 * casts it to OrderViewHolder.
 */
public class OrderAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private List<Order> orders;
    private ProductCallback actionListener;
    /**
     * Read once in the constructor; a change to the resource takes effect only for a new adapter.
     */
    private boolean remarkAvailable;

    public OrderAdapter2(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        // Only the value 1 enables remarks; 0 or any other value hides them on every card.
        this.remarkAvailable = 1 == context.getResources().getInteger(R.integer.order_is_remark_available);
    }

    /**
     * The three buttons show different labels depending on the status, so the action is recovered
     * from the label rather than from which button was tapped. For example, button3 showing the
     * pay title gives type 1, while in status 5 the same button shows buy-again and gives type 4.
     * Matching uses exact equality with the current localized strings, and text that matches none
     * of them keeps the default type.
     */
    private void dispatchButtonAction(int position, String buttonText) {
        // The holder reports NO_POSITION while its item is being removed or the layout is pending,
        // so the click is dropped rather than sent to the callback with an invalid index.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Buy-again and group-join-again also map to 4, so an unmatched label is treated as a
        // buy-again action.
        int type = 4;
        if (buttonText.equals(context.getString(R.string.morder_cancel_order))) {
            type = 2;
        } else if (buttonText.equals(context.getString(R.string.morder_buy_again)) ||
                buttonText.equals(context.getString(R.string.morder_group_join_again))) {
            type = 4;
        } else if (buttonText.equals(context.getString(R.string.morder_review_order))) {
            type = 3;
        } else if (buttonText.equals(context.getString(R.string.morder_received_confirm))) {
            type = 5;
        } else if (buttonText.equals(context.getString(R.string.pay_button_title))) {
            type = 1;
        } else if (buttonText.equals(context.getString(R.string.morder_delete_order))) {
            type = 0;
        } else if (buttonText.equals(context.getString(R.string.morder_group_detail))) {
            type = 6;
        } else if (buttonText.equals(context.getString(R.string.morder_group_invite))) {
            type = 7;
        } else if (buttonText.equals(context.getString(R.string.morder_see_express))) {
            type = 8;
        }
        // actionListener has no fallback here and must be set through setActionListener first.
        actionListener.onChange(position, type);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public OrderViewHolder newViewHolder(ViewGroup group, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself, while the parent
        // still supplies layout params.
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.morder_item_order, group, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return newViewHolder(group, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OrderViewHolder instances.
        bindOrder((OrderViewHolder) holder, position);
    }

    /**
     * Binding runs in a fixed order: order number, remark, status label and buttons, product rows,
     * summary, then time. Every view that can differ between orders is set each time, because the
     * holder may still hold a different order's content.
     */
    public void bindOrder(OrderViewHolder orderViewHolder, int position) {
        Order order = orders.get(position);
        orderViewHolder.orderNoView.setText(String.format(context.getString(R.string.morder_activity_my_order_no), order.getBillNum()));

        // 买家留言
        final String buyerRemarks = order.getBuyerRemarks();
        // The remark is shown only when the feature resource is enabled, the status is 4 or 5, and
        // the remark text is neither null nor empty.
        if (remarkAvailable && (order.getOrderStatus() == 4 || order.getOrderStatus() == 5) && !TextUtils.isEmpty(buyerRemarks)) {
            orderViewHolder.remarkLayout.setVisibility(View.VISIBLE);
            orderViewHolder.remarkText.setText(buyerRemarks);
        } else {
            orderViewHolder.remarkLayout.setVisibility(View.GONE);
        }

        // state
        switch (order.getOrderStatus()) {
            // Each listed status sets the visibility of all three buttons so that a recycled
            // holder does not keep buttons from its previous order.
            case 1://wait paying
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_need_pay);
                orderViewHolder.button3.setVisibility(View.VISIBLE);
                orderViewHolder.button3.setText(R.string.pay_button_title);
                orderViewHolder.button1.setVisibility(View.VISIBLE);
                orderViewHolder.button1.setText(R.string.morder_cancel_order);
                orderViewHolder.button2.setVisibility(View.GONE);
                break;
            case 2://wait deliver
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_deliver);
                orderViewHolder.button2.setText(R.string.morder_buy_again);
                orderViewHolder.button2.setVisibility(View.VISIBLE);
                // Group detection looks only at the first item, so an order in status 2 needs at
                // least one item. A group order shows the group-detail button in place of the
                // hidden button1.
                if (order.getItems().get(0).getGroupId() > 0) {
                    orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_deliver);
                    orderViewHolder.button3.setVisibility(View.VISIBLE);
                    orderViewHolder.button3.setText(R.string.morder_group_detail);
                    orderViewHolder.button1.setVisibility(View.GONE);
                } else {
                    orderViewHolder.button1.setVisibility(View.GONE);
                    orderViewHolder.button3.setVisibility(View.GONE);
                }
                break;
            case 3: // wait receive.
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_delivered);
                // The track-express button needs both a courier code and a tracking number; if
                // either is missing, button1 is hidden.
                if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
                    orderViewHolder.button1.setVisibility(View.VISIBLE);
                    orderViewHolder.button1.setText(R.string.morder_see_express);
                } else {
                    orderViewHolder.button1.setVisibility(View.GONE);
                }
                orderViewHolder.button2.setVisibility(View.VISIBLE);
                orderViewHolder.button2.setText(R.string.morder_buy_again);
                orderViewHolder.button3.setVisibility(View.VISIBLE);
                orderViewHolder.button3.setText(R.string.morder_received_confirm);
                break;
            case 4:
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_commented);

                if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
                    orderViewHolder.button1.setVisibility(View.VISIBLE);
                    orderViewHolder.button1.setText(R.string.morder_see_express);
                } else {
                    orderViewHolder.button1.setVisibility(View.GONE);
                }
                orderViewHolder.button2.setVisibility(View.VISIBLE);
                orderViewHolder.button2.setText(R.string.morder_buy_again);

                // Unlike the remark flag, this resource is read again on every bind.
                if (context.getResources().getInteger(R.integer.order_is_comment_available) == 1) {
                    orderViewHolder.button3.setVisibility(View.VISIBLE);
                    orderViewHolder.button3.setText(R.string.morder_review_order);
                } else {
                    orderViewHolder.button3.setVisibility(View.GONE);
                }
                break;
            case 5:
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_commented);
                if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
                    orderViewHolder.button1.setVisibility(View.VISIBLE);
                    orderViewHolder.button1.setText(R.string.morder_see_express);
                } else {
                    orderViewHolder.button1.setVisibility(View.GONE);
                }
                orderViewHolder.button2.setVisibility(View.GONE);
                orderViewHolder.button3.setVisibility(View.VISIBLE);
                // Buy-again sits on button3 here instead of button2. Because dispatch works from
                // the label text, it still produces type 4.
                orderViewHolder.button3.setText(R.string.morder_buy_again);
                break;

            case 7:
            // Statuses 7 and 6 share the same cancelled label and offer join-again.
            case 6: {
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_canceled_self);
                orderViewHolder.button1.setVisibility(View.GONE);
                orderViewHolder.button2.setVisibility(View.GONE);
                orderViewHolder.button3.setVisibility(View.VISIBLE);
                orderViewHolder.button3.setText(R.string.morder_group_join_again);
                break;
            }
            case 8:
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_wait_group);
                orderViewHolder.button1.setVisibility(View.VISIBLE);
                orderViewHolder.button1.setText(R.string.morder_group_detail);
                orderViewHolder.button2.setVisibility(View.GONE);
                orderViewHolder.button3.setVisibility(View.VISIBLE);
                orderViewHolder.button3.setText(R.string.morder_group_invite);
                break;
            case 9:
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_canceled);
                orderViewHolder.button1.setVisibility(View.GONE);
                orderViewHolder.button2.setVisibility(View.GONE);
                orderViewHolder.button3.setVisibility(View.VISIBLE);
                orderViewHolder.button3.setText(R.string.morder_group_join_again);
                break;

            // Status 13 shows the track-express button without checking the express fields. Each
            // row's delivery state is shown further down.
            case 13:
                orderViewHolder.stateView.setText(R.string.morder_activity_my_order_state_half_shipped);
                orderViewHolder.button1.setVisibility(View.VISIBLE);
                orderViewHolder.button1.setText(R.string.morder_see_express);
                orderViewHolder.button2.setVisibility(View.GONE);
                orderViewHolder.button3.setVisibility(View.VISIBLE);
                orderViewHolder.button3.setText(R.string.morder_buy_again);
                break;
        }

        // products
        int productsSize = order.getItems().size();
        // Child count before binding; rows at indexes below this count are reused instead of
        // inflated again.
        int existViewsSize = orderViewHolder.productsContainer.getChildCount();

        for (int index = 0; index < productsSize; index++) {
            Item item = order.getItems().get(index);
            View product;
            // A reused row may have been hidden by an earlier bind of a shorter order, so it is
            // made visible again.
            if (index < existViewsSize) {
                product = orderViewHolder.productsContainer.getChildAt(index);
                product.setVisibility(View.VISIBLE);
            } else {
                // With a null root the row's own layout attributes are dropped, and addView gives
                // it the container's default LinearLayout params.
                product = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, null);
                orderViewHolder.productsContainer.addView(product);
            }
            ImageView icon = (ImageView) product.findViewById(R.id.item_order_product_icon);
            // Requests an 86 by 86 resized image URL; the default item drawable shows until the
            // image loads, and also when the URL cannot be loaded.
            Picasso.with(context).
                    load(ImageUrls.buildResizedImageUrl(context, item.getCoverIcon(), 86, 86)).
                    placeholder(R.drawable.def_item).
                    into(icon);

            ((TextView) product.findViewById(R.id.item_order_product_title)).setText(item.getTitle());
            // Gift items show a gift label instead of a price.
            if (item.isGift()) {
                ((TextView) product.findViewById(R.id.item_order_product_price)).setText(R.string.cart_promotion_gift);
            } else {
                ((TextView) product.findViewById(R.id.item_order_product_price)).setText(String.format(context.getString(R.string.activity_my_order_total), PriceDisplay.toYuan(item.getPrice())));
                // Spans are applied after the text is set, because they style the text that is
                // already in the view.
                PriceDisplay.applyPriceSpans((TextView) product.findViewById(R.id.item_order_product_price));
            }
            ((TextView) product.findViewById(R.id.item_order_product_no)).setText(String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));

            View productState = product.findViewById(R.id.product_deliver_status);
            // Per-item delivery labels appear only for status 13 and only when at least one item
            // still has deliver status 0. The check scans the whole item list again for every row.
            if (hasUndeliveredItem(order.getItems()) && order.getOrderStatus() == 13) {
                productState.setVisibility(View.VISIBLE);
                // Status 1 means delivered; any other value, not only 0, shows not delivered.
                if (item.getDeliverStatus() == 1) {
                    ((TextView) productState).setText(R.string.activity_reserve_order_state_delivered);
                } else {
                    ((TextView) productState).setText(R.string.activity_reserve_order_state_not_delivered);
                }
            } else {
                productState.setVisibility(View.GONE);
            }
            product.findViewById(R.id.product_label).setVisibility(View.GONE);
            product.findViewById(R.id.product_item_line).setVisibility(View.GONE);

            TextView productAttr = (TextView) product.findViewById(R.id.item_order_product_attr);
            productAttr.setText(item.getCustomAttrInfo());

            if (item.getGroupId() > 0) {
                product.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
            } else {
                product.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
            }

            // After the last item is bound, leftover rows are hidden. For example, a holder that
            // last showed 3 items and now gets 1 has existViewsSize 3; at index 0 the loop hides
            // children 1 and 2.
            if (index + 1 == productsSize) {
                for (int i = index + 1; i < existViewsSize; i++) {
                    orderViewHolder.productsContainer.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }

        //summary info
        int count = 0;
        // Sums quantities rather than counting rows, so 2 rows with counts 3 and 1 give 4.
        for (Item item : order.getItems()) {
            count += item.getCount();
        }
        // The real price goes through PriceDisplay.toYuan, while freight is divided by 100 as a
        // float, so a freight fee of 850 is formatted as 8.5.
        orderViewHolder.detailText.setText(String.format(context.getString(R.string.morder_summary_info),
                count, PriceDisplay.toYuan(order.getRealPrice()), order.getFreightFee() / 100.0f));
        // Styles the price text inside the summary after the whole summary string has been set.
        PriceDisplay.applyPriceSpans(orderViewHolder.detailText);

        // Creation time is shown with a full date and 24-hour time pattern down to seconds.
        orderViewHolder.timeText.setText(String.format(context.getString(R.string.activity_my_order_order_time),
                TimeUtils.formatDate(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * The listener can be replaced at any time; each button tap reads the field at the moment of
     * the click.
     */
    public void setActionListener(ProductCallback actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Views are looked up once per holder, and click listeners are attached once in the
     * constructor. Each listener reads getAdapterPosition at click time, so it follows whichever
     * order the holder is currently bound to.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNoView;
        TextView stateView;
        LinearLayout productsContainer;
        LinearLayout remarkLayout;
        TextView remarkText;
        TextView detailText;
        TextView timeText;
        Button button1;
        Button button2;
        Button button3;

        public OrderViewHolder(View view) {
            super(view);
            orderNoView = (TextView) view.findViewById(R.id.item_order_no);
            stateView = (TextView) view.findViewById(R.id.item_order_state);
            productsContainer = (LinearLayout) view.findViewById(R.id.item_order_products);
            remarkLayout = (LinearLayout) view.findViewById(R.id.ll_buyer_remark);
            remarkText = (TextView) view.findViewById(R.id.tv_remark_content);
            detailText = (TextView) view.findViewById(R.id.order_detail_info);
            timeText = (TextView) view.findViewById(R.id.order_ts);
            button1 = (Button) view.findViewById(R.id.order_btn_1);
            button2 = (Button) view.findViewById(R.id.order_btn_2);
            button3 = (Button) view.findViewById(R.id.order_btn_3);

            // Tapping the status label opens the detail screen for this card's order.
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The order id is passed under the key "id", and request code 11 is delivered
                    // to the hosting Activity's onActivityResult; the cast fails if the adapter
                    // was built with a non-Activity context.
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id", getOrder().getId());
                    ((Activity) context).startActivityForResult(intent, 11);
                }
            });

            // Same behaviour as the status label, attached to the container that holds the product
            // rows.
            productsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id", getOrder().getId());
                    ((Activity) context).startActivityForResult(intent, 11);
                }
            });

            // All three buttons pass their current label, which bindOrder set according to the
            // order's status.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchButtonAction(getAdapterPosition(), ((Button) view).getText().toString());
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchButtonAction(getAdapterPosition(), ((Button) view).getText().toString());
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchButtonAction(getAdapterPosition(), ((Button) view).getText().toString());
                }
            });
        }

        /**
         * Callers check for NO_POSITION first, because orders.get(-1) would throw.
         */
        private Order getOrder() {
            return orders.get(getAdapterPosition());
        }
    }

    /**
     * Returns true at the first item with deliver status 0 and false for an empty list.
     */
    private boolean hasUndeliveredItem(List<Item> items) {
        for (Item item : items) {
            if (item.getDeliverStatus() == 0) {
                return true;
            }
        }
        return false;
    }
}
