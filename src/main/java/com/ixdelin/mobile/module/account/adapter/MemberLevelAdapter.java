/*
 * Lists purchasable membership levels with their name, duration, price and a buy button. Each
 * level is compared to currentAmount, the price of the user's own level. Dearer levels are
 * highlighted and their button calls the OnBuyClickListener; the rest are grayed and their clicks
 * are ignored. currentAmount stays 0 until loadCurrentAmount finds the user's level, so until then
 * every level with a positive price counts as buyable.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.MemberLevel;
import com.ixdelin.mobile.module.common.listener.OnBuyClickListener;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.PriceDisplay;

import java.util.List;

public class MemberLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MemberLevel> levels;
    private Context context;
    /**
     * Price of the user's current level, in the same units as MemberLevel amounts; it is set only
     * by loadCurrentAmount.
     */
    private int currentAmount;

    private OnBuyClickListener listener;

    public MemberLevelAdapter(List<MemberLevel> levels, Context context) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    public LevelViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_view_item_member_level,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLevel(((LevelViewHolder) holder), position);
    }

    public void bindLevel(LevelViewHolder viewHolder, int position) {
        final MemberLevel level = levels.get(position);
        viewHolder.name.setText(level.getName());

        // A negative expire time hides the duration altogether.
        if (level.getExpireTime() < 0) {
            viewHolder.range.setVisibility(View.GONE);
        } else {
            viewHolder.range.setVisibility(View.VISIBLE);
            // The expire time is in milliseconds, and dividing by 86,400,000 gives whole days;
            // e.g. 2,592,000,000 gives 30, followed by " / " before the price.
            viewHolder.range.setText(String.format(context.getResources().getString(R.string.time_days),
                    level.getExpireTime() / (24 * 60 * 60 * 1000)).concat(" / "));
        }

        // The amount is divided by 100f before formatting; e.g. 9900 becomes 99.0.
        String buyString = PriceDisplay.replaceYuanSymbol(context, String.format(
                context.getResources().getString(R.string.acc_activity_my_voucher_value), level.getAmount() / 100f));
        viewHolder.price.setText(buyString);

        // Strictly greater, so the user's own level and cheaper ones are grayed; the click handler
        // uses the same test, so look and behavior match.
        if (level.getAmount() > currentAmount) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.r_color_major));
            viewHolder.range.setTextColor(context.getResources().getColor(R.color.r_color_assist_4));
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            viewHolder.buyButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            viewHolder.buyButton.setBackgroundResource(R.drawable.shape_round_high_light);
        } else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            viewHolder.range.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            viewHolder.buyButton.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            viewHolder.buyButton.setBackgroundResource(R.drawable.shape_round_disable);
        }
    }

    public void setListener(OnBuyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView range;
        TextView price;
        TextView buyButton;

        public LevelViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            range = (TextView) itemView.findViewById(R.id.tv_range);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            buyButton = (TextView) itemView.findViewById(R.id.tv_buy);
            // The listener is set once per holder and reads the position at click time, because
            // the holder may be rebound to other rows.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION covers a row that is being removed or is not yet laid out; with
                    // a null listener a click does nothing.
                    if (position != RecyclerView.NO_POSITION && levels.get(position).getAmount() > currentAmount && listener != null) {
                        listener.onBuyClick(position);
                    }
                }
            });
        }
    }

    /**
     * Reads the user's level id from AccountStore's nested "level" then "id" value, keeping -1 if
     * it is missing or not an Integer. The first level with that id sets currentAmount; if none
     * matches, currentAmount keeps its previous value. All rows are redrawn either way.
     */
    public void loadCurrentAmount() {
        int userLevelId = -1;

        Object value = AccountStore.getInstance().getNestedValue(context, "level", "id");
        if (value != null && value instanceof Integer) {
            userLevelId = (int) value;
        }

        if (levels != null && levels.size() > 0) {
            for (MemberLevel level : levels) {
                if (level.getId() == userLevelId) {
                    currentAmount = level.getAmount();
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }
}
