/*
 * Lists gift offers, one row each, titled with the offer's condition amount turned from cents to
 * yuan. Inside each row it nests a vertical list of that offer's gift products. Every nested
 * GiftProductAdapter gets the same cart items, total amount, full gift list and selection
 * listener, plus the row position that tells it which offer to show.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Gift;

import java.util.List;

/**
 * The gift sheet: one row per gift offer ("over ¥X"), each listing its gift products to tick.
 * totalAmount is what the buyer spends (cents); below zero the gifts are only shown.
 */
public class GiftDialogAdapter extends RecyclerView.Adapter<GiftDialogAdapter.OfferHolder> {

    private final int totalAmount;
    private final List<Gift> gifts;
    private final List<CartProductItem> cartItems;
    private final GiftProductAdapter.GiftSelectionListener listener;

    public GiftDialogAdapter(int totalAmount, List<Gift> gifts, List<CartProductItem> cartItems,
                             GiftProductAdapter.GiftSelectionListener listener) {
        this.totalAmount = totalAmount;
        this.gifts = gifts;
        this.cartItems = cartItems;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per offer, whether or not its gift list is empty.
        return gifts.size();
    }

    @Override
    public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfferHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_gift_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(OfferHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.title.setText(String.format(context.getString(R.string.pro_gift_offer_title),
                PriceDisplay.toYuan(gifts.get(position).getConditionsAmount())));
        // A fresh layout manager and adapter are set on every bind, so a recycled row never keeps
        // the previous offer's products.
        holder.products.setLayoutManager(new LinearLayoutManager(context));
        // The nested adapter gets the whole gift list and this position rather than a single Gift,
        // so it can read the offer itself and see the other offers.
        holder.products.setAdapter(new GiftProductAdapter(context, position, cartItems, totalAmount, gifts, listener));
    }

    static class OfferHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView products;

        OfferHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            products = itemView.findViewById(R.id.recycler_view);
        }
    }
}
