/*
 * Renders a list of orders in a BaseAdapter. getView inflates mproduct_item_order on first use and
 * keeps its views in an OrderViewHolder stored as the row's tag, and later calls reuse both. Each
 * bind sets a clickable bill number, a status label, one product sub-row per Item, a summary line
 * and the creation time. The bill number span and a click on the product block both start
 * OrderDetailActivity with the order's id. Product sub-rows are children of the holder's
 * LinearLayout and are reused across binds, with surplus ones hidden.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.TimeUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.widget.ClickSpan;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<Order> orders;

    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the order itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;

        // convertView is null when the list has no recycled row to offer. In that case the layout
        // is inflated and its views are looked up once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_order, parent, false);
            holder = new OrderViewHolder();
            holder.orderNo = (TextView) convertView.findViewById(R.id.item_order_no);
            holder.orderState = (TextView) convertView.findViewById(R.id.item_order_state);
            holder.products = (LinearLayout) convertView.findViewById(R.id.item_order_products);
            holder.orderDetailInfo = (TextView) convertView.findViewById(R.id.order_detail_info);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_ts);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        final Order order = orders.get(position);
        // Built anew on each bind so the click opens the order this row shows now, not the one it
        // held when first created.
        ClickSpan clickSpan = new ClickSpan(context) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("id", order.getId());
                context.startActivity(intent);
            }
        };
        SpannableString ss = new SpannableString(String.format(context.getString(R.string.activity_my_order_no), order.getBillNum()));
        // The span starts at the unformatted template's length minus 4 and runs to the end of the
        // formatted text. For example, a 10-character template gives a start of 6. The clickable
        // range is exactly the bill number only when the template ends in a four-character
        // placeholder.
        ss.setSpan(clickSpan, context.getString(R.string.activity_my_order_no).length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.orderNo.setText(ss);
        // LinkMovementMethod is what lets the ClickSpan receive taps; without it the text shows
        // but does not react.
        holder.orderNo.setMovementMethod(LinkMovementMethod.getInstance());

        // Clears any click listener a recycled row may carry; this adapter sets none on the state
        // view.
        holder.orderState.setOnClickListener(null);
        // Status codes 1 to 5 each pick their own label, 6 and 7 share the canceled label, and any
        // other code leaves the text unchanged.
        switch (order.getOrderStatus()) {
            case 1:
                holder.orderState.setText(R.string.activity_my_order_state_need_pay);
                break;
            case 2:
                holder.orderState.setText(R.string.activity_my_order_state_deliver);
                break;
            case 3:
                holder.orderState.setText(R.string.activity_my_order_state_delivered);
                break;
            case 4:
                holder.orderState.setText(R.string.activity_my_order_state_done);
                break;
            case 5:
                holder.orderState.setText(R.string.activity_my_order_state_commented);
                break;
            case 6:
            case 7:
                holder.orderState.setText(R.string.activity_my_order_state_canceled);
                break;
            default:
                break;
        }

        // getItems must not be null; its size drives both the sub-row loop and the summary count.
        int productNum = order.getItems().size();
        int orderViewNum = holder.products.getChildCount();
        for (int i = 0; i < productNum; i++) {
            Item item = order.getItems().get(i);

            View productView;
            // Existing children of the products layout are reused in order and made visible again,
            // because an earlier bind may have hidden them. A new row is inflated and appended
            // only when the order has more items than there are children.
            if (i < orderViewNum) {
                productView = holder.products.getChildAt(i);
                productView.setVisibility(View.VISIBLE);
            } else {
                productView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_order_submit_product, null);
                holder.products.addView(productView);
            }

            ImageView productIcon = (ImageView) productView.findViewById(R.id.item_order_product_icon);
            // Picasso loads the icon from a URL resized to 86 by 86, showing def_item until it
            // arrives.
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, item.getCoverIcon(), 86, 86))
                    .placeholder(R.drawable.def_item)
                    .into(productIcon);

            TextView productTitle = (TextView) productView.findViewById(R.id.item_order_product_title);
            productTitle.setText(item.getTitle());

            TextView productPrice = (TextView) productView.findViewById(R.id.item_order_product_price);
            // The item price goes through toYuan into the activity_my_order_total template, and
            // applyPriceSpans then styles that text in place.
            productPrice.setText(String.format(context.getString(R.string.activity_my_order_total), PriceDisplay.toYuan(item.getPrice())));
            PriceDisplay.applyPriceSpans(productPrice);

            TextView productNo = (TextView) productView.findViewById(R.id.item_order_product_no);
            productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));

            // product_label is hidden on every item row in this list.
            productView.findViewById(R.id.product_label).setVisibility(View.GONE);

            TextView productAttr = (TextView) productView.findViewById(R.id.item_order_product_attr);
            productAttr.setText(item.getCustomAttrInfo());
            // After the last item, children beyond the item count are hidden rather than removed,
            // so a later bind can reuse them. For example, with 4 children and 2 items, children 2
            // and 3 are hidden.
            if (i + 1 == productNum) {
                for (int j = i + 1; j < orderViewNum; j++) {
                    holder.products.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }

        // Replaces any earlier listener so that a recycled row opens the order it currently shows.
        holder.products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("id", order.getId());
                context.startActivity(intent);
            }
        });

        // The summary receives the item count, the real price through toYuan, and the freight fee
        // divided by 100f as a float.
        holder.orderDetailInfo.setText(String.format(context.getString(R.string.activity_my_order_summary_info), order.getItems().size(), PriceDisplay.toYuan(order.getRealPrice()), order.getFreightFee() / 100f));
        PriceDisplay.applyPriceSpans(holder.orderDetailInfo);
        // createdAt is formatted with a seconds-precision pattern before going into the order-time
        // template.
        holder.orderTime.setText(String.format(context.getString(R.string.activity_my_order_order_time), TimeUtils.formatDate(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        return convertView;
    }

    /**
     * Plain holder kept in the row's tag and filled only when the row is inflated.
     */
    static class OrderViewHolder {
        TextView orderNo;
        TextView orderState;
        LinearLayout products;
        TextView orderDetailInfo;
        TextView orderTime;
    }

}
