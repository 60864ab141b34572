/*
 * Feeds a RecyclerView with one search row followed by one row per order, each row listing the
 * order's products with buttons that lead to after-sale or refund screens. Position 0 always uses
 * the search layout and position n shows orders.get(n - 1), so getItemCount is the order count
 * plus one. The context field is captured in createHolder and read by bindHolder, confirmReceived
 * and every click handler, so a holder must be created before any of them run. Submitting a search
 * stores the keyword and passes it to the listener. Confirming receipt of a status 3 order calls
 * AccountManager, sets status 4 locally and opens the detail screen.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleApplyDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleRefundActivity;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.common.util.TimeUtils;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.models.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

public class AfterSaleAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the parent view in createHolder and used for strings, inflation, dialogs, image
     * loading and starting activities.
     */
    private Context context;
    /**
     * Held by reference; row positions are one higher than its indices because of the search row.
     */
    private List<Order> orders;
    /**
     * Set to true each time the order-level button opens the refund screen; nothing in this
     * adapter reads or clears it.
     */
    public boolean refundStarted;
    /**
     * Written into the search box on every bind of row 0 and replaced by the submitted text, so a
     * later rebind keeps what the user searched for.
     */
    private String searchKeyword;
    private OnKeywordSubmitListener listener;

    public AfterSaleAdapter(List<Order> orders, String searchKeyword, OnKeywordSubmitListener listener) {
        this.orders = orders;
        this.listener = listener;
        this.searchKeyword = searchKeyword;
    }

    /**
     * Closes the soft keyboard for the window that holds the given view; context must already be
     * set.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Sends status 4 for the order through AccountManager. Only a successful reply updates the
     * local order, refreshes the list and opens the apply-detail screen for the tapped item. A
     * failure leaves the order at status 3, logs the message and shows the error, so the next tap
     * on the item asks for confirmation again.
     */
    private void confirmReceived(final Order order, final Item item) {
        String accountId = AccountStore.getInstance().getAccountId(context);

        AccountManager.getInstance().updateOrderStatus(accountId, order.getId(), 4, new ApiCallback<ResponseBody>() {
            @Override
            public void onFail(Throwable e) {
                Logger.log("updateOrderStatus throwable : " + e.getMessage());
                Logger.showError(context, e);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                // received now: the row and the detail show it so, and the receipt is not asked for again
                order.setOrderStatus(4);
                notifyDataSetChanged();
                Logger.showToast(context, R.string.ac_activity_my_order_product_toast_success);
                Intent intent = new Intent(context, AfterSaleApplyDetailActivity.class);
                intent.putExtra("order_item", item);
                intent.putExtra("order_bill_num", order.getBillNum());
                intent.putExtra("order_id", Integer.valueOf(order.getId()));
                intent.putExtra("pay_type", order.getPayMethod());
                intent.putExtra("mall_id", order.getMallId());
                intent.putExtra("order_status", order.getOrderStatus());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is the search box, so an empty order list still yields one row.
        return orders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the search header and type 1 is every order row.
        return position == 0 ? 0 : 1;
    }

    public AfterSaleApplyViewHolder createHolder(ViewGroup parent, int viewType) {
        // The context is stored here because bindHolder and the click handlers read this field
        // rather than a view's own context.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = null;
        // Both layouts use the same holder class. findViewById returns null for views a layout
        // lacks, so each branch of bindHolder touches only the views of its own layout.
        if (viewType == 0) {
            customView = inflater.inflate(R.layout.maccount_item_after_sale_search, parent, false);
        } else {
            customView = inflater.inflate(R.layout.maccount_item_after_sale_apply, parent, false);
        }
        return new AfterSaleApplyViewHolder(customView);
    }

    public void bindHolder(final AfterSaleApplyViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Tints the left compound drawable with the hint colour; the search layout must define
            // a left drawable, since index 0 is read without a check.
            Drawable searchDrawable = holder.searchEdit.getCompoundDrawables()[0];
            searchDrawable.setColorFilter(holder.searchEdit.getResources().getColor(R.color.normal_hint_color), PorterDuff.Mode.SRC_ATOP);
            holder.searchEdit.setText(searchKeyword);
            holder.searchEdit.setCompoundDrawables(searchDrawable, null, null, null);
            holder.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action is consumed. Returning false for any other action
                    // lets the editor's default handling run.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String key = holder.searchEdit.getText().toString();
                        hideKeyboard(v);
                        // Without a listener the keyword is not stored either, so a rebind
                        // restores the earlier keyword.
                        if (listener != null) {
                            searchKeyword = key;
                            listener.onSubmit(key);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Position 1 shows orders.get(0) because row 0 is the search box.
            final Order order = orders.get(position - 1);
            holder.saleNoText.setText(String.format(context.getString(R.string.ac_activity_my_order_no), order.getBillNum()));
            int orderStatus = order.getOrderStatus();
            // Only these six statuses set the state text; any other status leaves the text the
            // view already has.
            switch (orderStatus) {
                case 3:
                    holder.stateText.setText(R.string.ac_activity_my_order_state_delivered);
                    break;
                case 4:
                    holder.stateText.setText(R.string.ac_activity_my_order_state_received);
                    break;
                case 5:
                    holder.stateText.setText(R.string.ac_activity_my_order_state_commented);
                    break;
                case 6:
                    holder.stateText.setText(R.string.ac_activity_my_order_state_user_cancel);
                    break;
                case 7:
                    holder.stateText.setText(R.string.ac_activity_my_order_state_merchant_cancel);
                    break;
                case 12:
                    holder.stateText.setText(R.string.bbc_activity_order_state_shopped);
                    break;
            }

            holder.timeText.setText(String.format(context.getString(R.string.ac_activity_my_order_order_time),
                    TimeUtils.formatDate(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));

            // removeAfterSale is true only when the order status is outside 3, 4, 5 and 12 and the
            // after-sale status is outside 2, 3 and 4. For example, status 6 with after-sale
            // status 0 gives true, while status 4 gives false whatever its after-sale status. When
            // true, the order-level button is shown and every per-item button is hidden; when
            // false, the reverse.
            boolean removeAfterSale = false;

            int afterSaleStatus = order.getAfterSaleStatus();
            if (!(orderStatus == 3 || orderStatus == 4 || orderStatus == 5 || orderStatus == 12)) {
                if (afterSaleStatus != 2 && afterSaleStatus != 3 && afterSaleStatus != 4) {
                    removeAfterSale = true;
                }
            }
            if (removeAfterSale) {
                holder.actionButton.setVisibility(View.VISIBLE);
                // Status 6 with pay method 4 gets the return-money label and every other case the
                // after-sale label; either way a click opens the refund screen.
                if (orderStatus == 6 && order.getPayMethod() == 4) {
                    holder.actionButton.setText(context.getString(R.string.morder_apply_return_money));
                } else {
                    holder.actionButton.setText(context.getString(R.string.morder_apply_after_sale));
                }
                // The button can be clicked only for after-sale status 0 or 1. Otherwise it stays
                // visible but disabled, so a listener left from a recycled binding cannot fire.
                if (afterSaleStatus == 0 || afterSaleStatus == 1) {
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AfterSaleRefundActivity.class);
                            intent.putExtra("order_id", Integer.parseInt(order.getId()));
                            intent.putExtra("mall_id", order.getMallId());
                            context.startActivity(intent);
                            refundStarted = true;
                        }
                    });
                } else {
                    holder.actionButton.setEnabled(false);
                }
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }

            // Product rows are reused inside productsLayout. The first preCount children exist
            // from earlier binds and are made visible and refilled, and items beyond them inflate
            // new children. For example, with 3 existing children and 2 items, children 0 and 1
            // are refilled and child 2 is hidden on the last pass.
            int count = order.getItems().size();
            int preCount = holder.productsLayout.getChildCount();

            for (int i = 0; i < count; i++) {
                final Item item = order.getItems().get(i);

                View itemLayout;
                if (i < preCount) {
                    itemLayout = holder.productsLayout.getChildAt(i);
                    itemLayout.setVisibility(View.VISIBLE);
                } else {
                    // Inflated without a parent, so addView gives it the LinearLayout's default
                    // layout params.
                    itemLayout = LayoutInflater.from(context).inflate(R.layout.maccount_item_after_sale_apply_product, null);
                    holder.productsLayout.addView(itemLayout);
                }

                ImageView productIcon = (ImageView) itemLayout.findViewById(R.id.item_sale_product_icon);
                // Loads a 60 by 60 image URL built by ImageUrls and shows the default placeholder
                // until it arrives.
                Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, item.getCoverIcon(), 60, 60)).placeholder(R.mipmap.def_item).into(productIcon);
                TextView productTitle = (TextView) itemLayout.findViewById(R.id.item_sale_product_title);
                productTitle.setText(item.getTitle());
                TextView productCount = (TextView) itemLayout.findViewById(R.id.item_sale_product_no);
                productCount.setText(String.format(context.getString(R.string.ac_activity_my_order_product_no), item.getCount()));

                Button saleBtn = (Button) itemLayout.findViewById(R.id.sale_btn);
                // Replaces any listener from an earlier binding of this child, capturing the
                // current order and item.
                saleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status is read at click time, so once confirmReceived has set 4, the
                        // same button opens the detail screen directly. At status 3 a dialog asks
                        // the user to confirm receipt: confirming starts the network call, and
                        // cancelling only closes the dialog.
                        if(order.getOrderStatus() == 3){
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                            builder.setMessage(R.string.ac_activity_my_order_product_dialog_content);
                            builder.setPositiveButton(R.string.ac_activity_my_order_product_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    confirmReceived(order, item);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.ac_activity_my_order_product_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            return;
                        }
                        // Carries the same extras as the success path of confirmReceived, so the
                        // detail screen gets the same data by either route.
                        Intent intent = new Intent(context, AfterSaleApplyDetailActivity.class);
                        intent.putExtra("order_item", item);
                        intent.putExtra("order_bill_num", order.getBillNum());
                        intent.putExtra("order_id", Integer.valueOf(order.getId()));
                        intent.putExtra("pay_type", order.getPayMethod());
                        intent.putExtra("mall_id", order.getMallId());
                        intent.putExtra("order_status", order.getOrderStatus());
                        context.startActivity(intent);
                    }
                });

                if (removeAfterSale) {
                    saleBtn.setEnabled(false);
                    saleBtn.setVisibility(View.GONE);
                } else {
                    saleBtn.setVisibility(View.VISIBLE);
                    // The per-item button is enabled only when the item's sale service status
                    // string is exactly "0" or "2"; null or any other value disables it.
                    if ("0".equals(item.getSaleServiceStatus()) || "2".equals(item.getSaleServiceStatus())) {
                        saleBtn.setEnabled(true);
                    } else {
                        saleBtn.setEnabled(false);
                    }
                }

                itemLayout.findViewById(R.id.product_item_line).setVisibility(View.VISIBLE);

                // Hide recycled product rows beyond the current item count
                if (i + 1 == count) {
                    // Runs only on the last iteration and hides every child from the first one
                    // past the current item count up to the old child count.
                    for (int j = i + 1; j < preCount; j++) {
                        holder.productsLayout.getChildAt(j).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public AfterSaleApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AfterSaleApplyViewHolder) holder, position);
    }

    /**
     * One holder serves both row types; fields whose views are missing from the inflated layout
     * stay null.
     */
    public static class AfterSaleApplyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView saleNoText;
        public TextView timeText;
        public TextView stateText;
        private Button actionButton;
        public LinearLayout productsLayout;
        public EditText searchEdit;

        public AfterSaleApplyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            saleNoText = (TextView) itemView.findViewById(R.id.item_sale_no);
            timeText = (TextView) itemView.findViewById(R.id.item_sale_time);
            stateText = (TextView) itemView.findViewById(R.id.item_sale_state);
            actionButton = (Button) itemView.findViewById(R.id.order_btn);
            productsLayout = (LinearLayout) itemView.findViewById(R.id.item_sale_products);
            searchEdit = (EditText) itemView.findViewById(R.id.search_content);
        }
    }

    /**
     * Receives the raw search box text on each search action; before the call the adapter stores
     * the same text as searchKeyword.
     */
    public interface OnKeywordSubmitListener {
        public void onSubmit(String key);
    }

}
