/*
 * Shows a RecyclerView of VIP levels, one row per VipDiscount with its level name and a discount
 * sentence. onCreateViewHolder captures the parent's Context and inflates the row, and bindItem
 * formats the discount through FormatHelper with the pro_vip_discount_desc string.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.FormatHelper;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.VipDiscount;

import java.util.ArrayList;

public class VipDiscountAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stored by reference; the adapter never copies or changes it.
     */
    private ArrayList<VipDiscount> discounts;

    public VipDiscountAdapter(ArrayList<VipDiscount> discounts) {
        this.discounts = discounts;
    }

    @Override
    public int getItemCount() {
        return discounts.size();
    }

    @Override
    public VipDiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent here, because the constructor takes none. RecyclerView
        // creates a holder before binding it, so bindItem always sees a context.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mproduct_item_vip_discount, parent, false);
        return new VipDiscountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VipDiscountViewHolder) holder, position);
    }

    public void bindItem(final VipDiscountViewHolder holder, final int position) {
        VipDiscount vipDiscount = discounts.get(position);

        holder.levelName.setText(vipDiscount.getLevelName());
        // FormatHelper turns the numeric discount into the text of the pro_vip_discount_desc
        // resource.
        holder.discountText.setText(FormatHelper.formatDiscountString(context, R.string.pro_vip_discount_desc, vipDiscount.getDiscount()));
    }

    public static class VipDiscountViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView levelName;
        TextView discountText;

        public VipDiscountViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            levelName = (TextView) itemView.findViewById(R.id.member_level);
            discountText = (TextView) itemView.findViewById(R.id.member_discount);
        }
    }
}
