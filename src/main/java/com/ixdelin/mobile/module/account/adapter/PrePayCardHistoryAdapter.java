/*
 * Shows a prepaid card's charge history in a RecyclerView, one row per PrePayCardChargeInfo with a
 * kind label, an update time and a signed amount. Amounts are stored in hundredths and shown
 * divided by 100 with two decimals. Each row's kind picks which of the recharge, consume or refund
 * amounts is displayed and in what color. Row taps are forwarded as the adapter position to the
 * listener set through setListener, if one is set.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.PrePayCardChargeInfo;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.common.util.TimeUtils;

import java.util.List;

public class PrePayCardHistoryAdapter extends RecyclerView.Adapter {

    private List<PrePayCardChargeInfo> charges;

    private OnItemClickListener listener;

    public PrePayCardHistoryAdapter(List<PrePayCardChargeInfo> charges) {
        this.charges = charges;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is read with no check.
        return charges.size();
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_view_pre_pay_card_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((HistoryViewHolder) viewHolder, position);
    }

    public void bindHolder(HistoryViewHolder holder, int position) {
        Context context = holder.typeLabel.getContext();
        PrePayCardChargeInfo info = charges.get(position);

        holder.time.setText(TimeUtils.formatDate(info.getUpdatedAt(), "yyyy-MM-dd HH:mm:ss"));
        // Only type 0 with status 1 counts as a recharge; type 0 with any other status falls to
        // the last branch, as does any type other than 0 or 1.
        if (info.getType() == 0 && (info.getStatus() == 1)) {
            holder.typeLabel.setText(context.getString(R.string.maccount_per_pay_card_charge));
            // The price is cast to float and divided by 100, so 1250 renders as + 12.50;
            // String.format uses the default locale, which decides the decimal separator.
            holder.price.setText("+ " + String.format("%.2f", (float) info.getRechargePrice() / 100));
            holder.price.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else if (info.getType() == 1) {
            holder.typeLabel.setText(context.getString(R.string.maccount_per_pay_card_cost));
            holder.price.setText("- " + String.format("%.2f", (float) info.getConsumePrice() / 100));
            // Consumption and refund rows share r_color_major, while recharges use the highlight
            // color.
            holder.price.setTextColor(context.getResources().getColor(R.color.r_color_major));
        } else {
            holder.typeLabel.setText(context.getString(R.string.maccount_per_pay_card_back));
            holder.price.setText("+ " + String.format("%.2f", (float) info.getRefundPrice() / 100));
            holder.price.setTextColor(context.getResources().getColor(R.color.r_color_major));
        }

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView typeLabel;
        TextView time;
        TextView price;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            typeLabel = (TextView) itemView.findViewById(R.id.tv_type);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            price = (TextView) itemView.findViewById(R.id.tv_price);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition may return NO_POSITION (-1) while the row is being
                        // removed, and the listener receives that value unchanged.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
