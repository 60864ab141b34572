/*
 * Binds one cart block's products and then its gifts as a single list, and sends the buyer's ticks
 * and count steps to the backend. Each edit first changes the shared CartProductItem in place. It
 * then goes through ProductApiClient, and afterChange either asks calcCart for the block's new
 * totals and passes them to the listener, or puts back the old count on failure. Row counts and
 * binding read the block's lists live, so they show whatever the block holds at that moment.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBatchData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The lines of one cart block, then its gifts. A line can be ticked and its count changed, within
 * its stock and buying limit; a package's lines are ticked and counted as a whole by CartAdapter.
 * After each change the block's totals are asked again and handed to the listener.
 */
public class CartBlockAdapter extends RecyclerView.Adapter<CartBlockAdapter.LineHolder> {

    private final Context context;
    /**
     * When true, no line gets a checkbox or count buttons, because the package is ticked and
     * counted as a whole elsewhere.
     */
    private final boolean isPackage;
    private final CartBlock block;
    /**
     * May be null; results are then computed but dropped.
     */
    private final OnBlockResultListener listener;

    /**
     * isEditAction is true after a count change and false after a tick change.
     */
    public interface OnBlockResultListener {
        void onBlockResult(BlockResult blockResult, boolean isEditAction);
    }

    public CartBlockAdapter(Context context, boolean isPackage, CartBlock block, OnBlockResultListener listener) {
        this.context = context;
        this.isPackage = isPackage;
        this.block = block;
        this.listener = listener;
    }

    /**
     * A null gift list counts as empty, so row counting and binding need no null checks of their
     * own.
     */
    private List<CartProductItem> gifts() {
        return block.getGifts() == null ? Collections.<CartProductItem>emptyList() : block.getGifts();
    }

    @Override
    public int getItemCount() {
        // Products take the first positions and gifts follow. For example, 3 products and 2 gifts
        // give 5 rows, and rows 3 and 4 are gifts 0 and 1.
        return block.getProducts().size() + gifts().size();
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_item_cart_product, parent, false));
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        // Gifts are indexed from the end of the product list, so position 4 with 3 products is
        // gift 1.
        boolean gift = position >= block.getProducts().size();
        final CartProductItem item = gift ? gifts().get(position - block.getProducts().size()) : block.getProducts().get(position);
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, item.getProductIcon(), 80, 80))
                .placeholder(R.mipmap.def_item).into(holder.image);
        holder.title.setText(item.getTitle());
        holder.attr.setText(item.getAttrText());
        // Gifts show a label in place of a price.
        if (gift) {
            holder.price.setText(R.string.cart_promotion_gift);
        } else {
            holder.price.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(item.getPrice())));
            PriceDisplay.applyPriceSpans(holder.price);
        }
        holder.count.setText(String.valueOf(item.getCount()));
        holder.invalid.setVisibility(item.isValid() ? View.GONE : View.VISIBLE);
        // Only valid, non-gift lines outside a package can be edited. The checkbox is made
        // INVISIBLE so it keeps its space, while the buttons are removed with GONE.
        boolean editable = !gift && !isPackage && item.isValid();
        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        holder.minus.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.add.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The old listener is cleared before setChecked, so restoring a recycled row's tick does
        // not fire a backend update for the item that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isChecked());
        if (!editable) {
            return;
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tick is stored locally before the request. The current count is passed as
                // the value to restore on failure.
                item.setChecked(isChecked);
                CartBatchData data = new CartBatchData();
                data.setChecked(isChecked);
                data.setShopCartIds(Collections.singletonList(item.getObjectId()));
                ProductApiClient.getInstance().updateCartChecked(data, afterChange(false, item, item.getCount()));
            }
        });
        // in the product's steps, not under its minimum, as ProductCartManager counts
        final int min = Math.max(1, item.getMinBuyNumber());
        // min and step are at least 1, even if the item reports 0. With min 2 and step 2, a count
        // of 4 steps down to 2, and at 2 the minus does nothing because 0 < 2.
        final int step = Math.max(1, item.getAddNumber());
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getCount() - step >= min) {
                    changeCount(item, item.getCount() - step);
                }
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bound is checked here; changeCount refuses counts above stock or the buying
                // limit.
                changeCount(item, item.getCount() + step);
            }
        });
    }

    /**
     * Checks the new count against stock and the buying limit before anything changes. If both
     * checks pass, it shows the count at once and then sends it to the backend with check set to
     * false, keeping the old count for a rollback.
     */
    private void changeCount(CartProductItem item, int count) {
        // A stock below 0 means no stock bound. With stock 5, a count of 6 is refused with a toast
        // and nothing is sent.
        if (item.getStock() > -1 && count > item.getStock()) {
            Logger.showToast(context, R.string.activity_cart_no_more);
            return;
        }
        // With a limit of 3, a count of 4 is refused, and the toast shows the limit with the
        // product's unit.
        if (item.isLimitBuy() && count > item.getLimitBuyNumber()) {
            Logger.showToast(context, PriceDisplay.replaceProductUnit(context,
                    String.format(context.getString(R.string.cart_limit_buy), item.getLimitBuyNumber()), item.getUnit()));
            return;
        }
        // Read before setCount, because a failed request must restore this value.
        final int oldCount = item.getCount();
        item.setCount(count);
        // Redraws the whole list so the new count shows before the backend answers.
        notifyDataSetChanged();
        ProductApiClient.getInstance().updateCartCount(item.getObjectId(), count, false, afterChange(true, item, oldCount));
    }

    /** After a line changed on the backend, asks the block's totals again; if it failed, the line's count is put back. */
    private ProductApiClient.ResultCallback<ResponseBody> afterChange(final boolean editAction, final CartProductItem line, final int oldCount) {
        return new ProductApiClient.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // Only ticked, valid products of this block are sent; gifts are not sent.
                List<CartProductItem> checked = new ArrayList<>();
                for (CartProductItem item : block.getProducts()) {
                    if (item.isChecked() && item.isValid()) {
                        checked.add(item);
                    }
                }
                CalcCartData data = new CalcCartData();
                data.setProducts(checked);
                data.setSpecialOfferId(block.getSpecialOfferId());
                data.setSpecialOfferType(block.getSpecialOfferType());
                // One block is sent, so only the first result is used; an empty answer is ignored.
                ProductApiClient.getInstance().calcCart(Collections.singletonList(data), new ProductApiClient.ResultCallback<List<BlockResult>>() {
                    @Override
                    public void onSuccess(List<BlockResult> results) {
                        if (listener != null && !results.isEmpty()) {
                            listener.onBlockResult(results.get(0), editAction);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failed totals request leaves the line as changed; only a failed
                        // update, handled below, rolls back.
                        Logger.showError(context, e);
                    }
                });
            }

            @Override
            public void onFail(Throwable e) {
                // Restores the count captured before the change and redraws.
                line.setCount(oldCount);
                notifyDataSetChanged();
                Logger.showError(context, e);
            }
        };
    }

    /**
     * Finds the row's views once per inflated row, so binding does not search the view tree again.
     */
    static class LineHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final ImageView image;
        final TextView title;
        final TextView attr;
        final TextView price;
        final TextView count;
        final TextView invalid;
        final View minus;
        final View add;

        LineHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            image = itemView.findViewById(R.id.product_image);
            title = itemView.findViewById(R.id.product_title);
            attr = itemView.findViewById(R.id.product_attr);
            price = itemView.findViewById(R.id.product_price);
            count = itemView.findViewById(R.id.product_count);
            invalid = itemView.findViewById(R.id.product_invalid);
            minus = itemView.findViewById(R.id.minus_btn);
            add = itemView.findViewById(R.id.add_btn);
        }
    }
}
