/*
 * Shows either plain distribution records or group distribution records in one list, using one row
 * layout for both. Whenever groupDistributors is non-null it decides the row count and items;
 * otherwise distributors does. getView fills in the name, amounts, round avatar and a time label.
 * Times on the same local day as the last refresh are labelled today, and times on the day before
 * are labelled yesterday. The setters only swap references, and refreshTime is reset only at
 * construction and in notifyDataSetChanged, so that call is what updates both the rows and the day
 * labels.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.Distributor;
import com.ixdelin.mobile.module.account.models.GroupDistributor;
import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DistributorAdapter extends BaseAdapter {

    private Context context;
    private List<Distributor> distributors;
    private List<GroupDistributor> groupDistributors;

    /**
     * Used for times older than yesterday. It shows month and day with no year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Both formats hold the same HH:mm pattern, and the today or yesterday word is put in front of
     * them in getView.
     */
    private SimpleDateFormat todayFormat;
    private SimpleDateFormat yesterdayFormat;
    /**
     * The clock time that the day labels are measured against. A row stays labelled today until
     * the next notifyDataSetChanged, even after midnight has passed.
     */
    private long refreshTime;

    public DistributorAdapter(Context context, List<Distributor> distributors, List<GroupDistributor> groupDistributors) {
        this.context = context;
        this.distributors = distributors;
        this.groupDistributors = groupDistributors;
        refreshTime = System.currentTimeMillis();
        todayFormat = new SimpleDateFormat("HH:mm");
        yesterdayFormat = new SimpleDateFormat("HH:mm");
    }

    /**
     * Only replaces the reference, so nothing redraws until notifyDataSetChanged is called.
     */
    public void setDistributors(List<Distributor> distributors) {
        this.distributors = distributors;
    }

    public void setGroupDistributors(List<GroupDistributor> groupDistributors) {
        this.groupDistributors = groupDistributors;
    }

    @Override
    public int getCount() {
        // groupDistributors takes precedence whenever it is non-null, so setting it to null
        // switches the list back to plain records.
        return groupDistributors != null ? groupDistributors.size() : distributors.size();
    }

    @Override
    public Object getItem(int i) {
        return groupDistributors != null ? groupDistributors.get(i) : distributors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DistributorViewHolder distributorViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.maccount_item_distributor, viewGroup, false);
            distributorViewHolder = new DistributorViewHolder();
            distributorViewHolder.name = (TextView) view.findViewById(R.id.distributor_name);
            distributorViewHolder.sale = (TextView) view.findViewById(R.id.distributor_price);
            distributorViewHolder.icon = (ImageView) view.findViewById(R.id.distributor_icon);
            distributorViewHolder.time = (TextView) view.findViewById(R.id.distributor_time);
            distributorViewHolder.get = (TextView) view.findViewById(R.id.distributor_get);
            distributorViewHolder.groupBonus =  (TextView) view.findViewById(R.id.distributor_group_bonus);
            view.setTag(distributorViewHolder);
        } else {
            distributorViewHolder = (DistributorViewHolder) view.getTag();
        }
        // When both lists are set, this block runs first and the group block then overwrites the
        // same views, so the group values are the ones shown.
        if (distributors != null) {
            // Hidden here and shown in the group block, because a recycled row may have last shown
            // either kind of record.
            distributorViewHolder.groupBonus.setVisibility(View.GONE);
            Distributor distributor = distributors.get(i);

            distributorViewHolder.name.setText(distributor.getDistributorName());
            // Income type 1 shows the raw number after a plus sign, so 30 gives "+30". Type 2
            // converts the income with PriceDisplay.toYuan and formats it with the price string.
            if (distributor.getIncomeType() == 1) {
                distributorViewHolder.get.setText("+".concat(String.valueOf(distributor.getIncome())));
            }else if (distributor.getIncomeType() == 2) {
                distributorViewHolder.get.setText(PriceDisplay.replaceYuanSymbol(context, String.format(
                        context.getString(R.string.favor_item_product_price),
                        PriceDisplay.toYuan(distributor.getIncome()))));
            }
            distributorViewHolder.sale.setText(
                            context.getString(R.string.activity_distribute_item_sale)
                            .concat(PriceDisplay.replaceYuanSymbol(context, String.format(context.getString(R.string.favor_item_product_price),
                                    PriceDisplay.toYuan(distributor.getBillMoney())))));
            // The avatar is requested at 32 by 32 and cropped to a circle, and the user icon is
            // shown while it loads and if loading fails.
            Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, distributor.getDistributorIcon(), 32, 32))
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user).into(distributorViewHolder.icon);

            // A creation time on the same local day as refreshTime shows today plus HH:mm, and one
            // on the day before shows yesterday plus HH:mm. Anything else, including later days,
            // shows MM-dd HH:mm.
            if (localDay(distributor.getCreatedAt()) == localDay(refreshTime)) {
                distributorViewHolder.time.setText(context.getString(R.string.activity_distribute_time_today)
                        .concat(" ").concat(todayFormat.format(new Date(distributor.getCreatedAt()))));
            } else if (localDay(distributor.getCreatedAt()) == localDay(refreshTime) - 1) {
                distributorViewHolder.time.setText(context.getString(R.string.activity_distribute_time_yesterday)
                        .concat(" ").concat(yesterdayFormat.format(new Date(distributor.getCreatedAt()))));
            } else {
                distributorViewHolder.time.setText(dateFormat.format((new Date(distributor.getCreatedAt()))));
            }
        }
        if (groupDistributors != null) {
            GroupDistributor distributor = groupDistributors.get(i);

            // Group rows show the group bonus line that plain rows hide, so a recycled row shows
            // the field that matches its kind.
            distributorViewHolder.groupBonus.setVisibility(View.VISIBLE);
            distributorViewHolder.groupBonus.setText(
                            context.getString(R.string.activity_distribute_item_group_bonus)
                            .concat(PriceDisplay.replaceYuanSymbol(context, String.format(context.getString(R.string.favor_item_product_price),
                                    PriceDisplay.toYuan(distributor.getGroupDistributionBase())))));
            distributorViewHolder.name.setText(distributor.getNickName());
            // Group rows always format the distribution money as a price, with no income-type
            // check.
            distributorViewHolder.get.setText(PriceDisplay.replaceYuanSymbol(context ,String.format(context.getString(R.string.favor_item_product_price),
                    PriceDisplay.toYuan(distributor.getDistributionMoney()))));
            distributorViewHolder.sale.setText(
                            context.getString(R.string.activity_distribute_item_order_price)
                            .concat(PriceDisplay.replaceYuanSymbol(context, String.format(context.getString(R.string.favor_item_product_price),
                                    PriceDisplay.toYuan(distributor.getPayMoney())))));
            Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, distributor.getIcon(), 32, 32))
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user).into(distributorViewHolder.icon);

            // Same day-label rules as plain rows, applied to the group record's creation time.
            if (localDay(distributor.getCreatedAt()) == localDay(refreshTime)) {
                distributorViewHolder.time.setText(context.getString(R.string.activity_distribute_time_today)
                        .concat(" ").concat(todayFormat.format(new Date(distributor.getCreatedAt()))));
            } else if (localDay(distributor.getCreatedAt()) == localDay(refreshTime) - 1) {
                distributorViewHolder.time.setText(context.getString(R.string.activity_distribute_time_yesterday)
                        .concat(" ").concat(yesterdayFormat.format(new Date(distributor.getCreatedAt()))));
            } else {
                distributorViewHolder.time.setText(dateFormat.format((new Date(distributor.getCreatedAt()))));
            }
        }
        return view;
    }

    /** The day of time on the device's calendar. */
    private static long localDay(long time) {
        // Adding the zone offset in effect at that instant turns UTC milliseconds into local
        // wall-clock milliseconds before dividing by 86,400,000 per day. For example, at UTC+8 the
        // instant 57,600,000 becomes 86,400,000, which is local day 1, where the raw value alone
        // would give day 0.
        return (time + TimeZone.getDefault().getOffset(time)) / (24 * 3600 * 1000);
    }

    @Override
    public void notifyDataSetChanged() {
        // refreshTime is reset before the redraw, so today and yesterday are judged against the
        // moment the data was refreshed.
        refreshTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    /**
     * groupBonus is made visible only for group rows, and the other five views are filled for both
     * kinds.
     */
    static class DistributorViewHolder {
        ImageView icon;
        TextView name;
        TextView sale;
        TextView time;
        TextView get;
        TextView groupBonus;
    }
}
