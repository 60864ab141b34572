/*
 * Fills one list row per distribution member with nickname, level, this month's and all-time
 * sales, vendor, monthly income and a round avatar. getView inflates a row once and keeps its
 * views in a DistributionViewHolder stored as the row's tag. It then rebinds every field on each
 * call, so a recycled row never keeps values from the member it showed before. Each label and its
 * value are joined into one string, and SpannableUtils colors the value part, which is found
 * either by searching for the value or by the label's length.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.DistributionMember;
import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.SpannableUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * BaseAdapter over a caller-owned member list; the item id is the position, so ids shift whenever
 * the list changes.
 */
public class DistributionMemberAdapter extends BaseAdapter {

    private Context context;
    private List<DistributionMember> members;

    public DistributionMemberAdapter(Context context, List<DistributionMember> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DistributionViewHolder holder;
        if (convertView == null) {
            // The holder lookups below run only for a newly inflated row; a recycled row gets its
            // holder back from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_member_distributor, parent, false);
            holder = new DistributionViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.distributor_icon);
            holder.name = (TextView) convertView.findViewById(R.id.distributor_name);
            holder.level = (TextView) convertView.findViewById(R.id.distributor_level);
            holder.monthPrice = (TextView) convertView.findViewById(R.id.distributor_month_price);
            holder.allPrice = (TextView) convertView.findViewById(R.id.distributor_all_price);
            holder.monthGetLabel = (TextView) convertView.findViewById(R.id.distributor_month_get_txt);
            holder.monthGet = (TextView) convertView.findViewById(R.id.distributor_month_get);
            holder.vendorName = (TextView) convertView.findViewById(R.id.distributor_vendor_name);
            convertView.setTag(holder);
        } else {
            holder = (DistributionViewHolder) convertView.getTag();
        }

        final DistributionMember member = members.get(position);
        holder.name.setText(member.getNickName());
        holder.monthGetLabel.setText(context.getString(R.string.activity_distribute_month_get).concat(":"));

        String levelString = context.getString(R.string.distribute_level).concat(": ").concat(member.getLevel());
        // The colored span runs from the first place the level text appears in the full string to
        // its end; with label "L" and level "3", "L: 3" colors only "3".
        SpannableString spannableString = SpannableUtils.spanColor(context, levelString,
                R.color.text_color_high_light,
                levelString.indexOf(member.getLevel()), levelString.length());
        holder.level.setText(spannableString);

        // The amount goes through PriceDisplay.toYuan, is put into the product price format, and
        // has its yuan symbol replaced before the label is prefixed.
        String monthSaleString = context.getString(R.string.activity_distribute_month_sales).concat(": ").concat(
                PriceDisplay.replaceYuanSymbol(context, String.format(
                        context.getString(R.string.favor_item_product_price),
                        PriceDisplay.toYuan(member.getThisMonthSale()))));
        // The span starts at the length of the label plus ": ", so the whole formatted amount
        // after the prefix is colored; the prefix is rebuilt here so its length matches the one
        // joined above.
        spannableString = SpannableUtils.spanColor(context, monthSaleString,
                R.color.r_color_major,
                context.getString(R.string.activity_distribute_month_sales).concat(": ").length(),
                monthSaleString.length());
        holder.monthPrice.setText(spannableString);

        String allSaleString = context.getString(R.string.distribute_all_sale).concat(": ").concat(
                PriceDisplay.replaceYuanSymbol(context, String.format(
                        context.getString(R.string.favor_item_product_price),
                        PriceDisplay.toYuan(member.getTotalSale()))));
        spannableString = SpannableUtils.spanColor(context, allSaleString,
                R.color.r_color_major,
                context.getString(R.string.distribute_all_sale).concat(": ").length(),
                allSaleString.length());
        holder.allPrice.setText(spannableString);

        // Cleared explicitly for an empty or null vendor, since a recycled row would otherwise
        // still show the previous member's vendor.
        if (TextUtils.isEmpty(member.getVendorName())) {
            holder.vendorName.setText("");
        } else {
            String vendorNameString = context.getString(R.string.distribute_vendor).concat(": ").concat(member.getVendorName());
            spannableString = SpannableUtils.spanColor(context, vendorNameString,
                    R.color.r_color_major,
                    vendorNameString.indexOf(member.getVendorName()), vendorNameString.length());
            holder.vendorName.setText(spannableString);
        }

        // Integral income wins when present: the text up to the first dot is parsed as an int and
        // printed back, so "007.80" shows "7" and "15" shows "15". The part before any dot must be
        // a plain integer for Integer.valueOf to accept it.
        if (!TextUtils.isEmpty(member.getThisMonthIntegralIncome())) {
            String integral = member.getThisMonthIntegralIncome().contains(".") ?
                    member.getThisMonthIntegralIncome().substring(0, member.getThisMonthIntegralIncome().indexOf(".")) :
                    member.getThisMonthIntegralIncome();
            holder.monthGet.setText(String.valueOf(Integer.valueOf(integral)));
        } else {
            // Without integral income, the balance income is shown as a price in the same format
            // as the sales amounts.
            holder.monthGet.setText(PriceDisplay.replaceYuanSymbol(context, String.format(
                    context.getString(R.string.favor_item_product_price),
                    PriceDisplay.toYuan(member.getThisMonthBalanceIncome()))));
        }

        // The avatar URL asks for a 32x32 resize, is cropped to a circle, and falls back to the
        // default user icon while loading and on error.
        Picasso.with(context)
                .load(ImageUrls.buildResizedImageUrl(context, member.getIcon(), 32, 32))
                .transform(new CircleTransform())
                .placeholder(R.mipmap.ic_user)
                .error(R.mipmap.ic_user)
                .into(holder.icon);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds a row's views so findViewById runs once per inflated row rather than on every bind.
     */
    static class DistributionViewHolder {

        ImageView icon;
        TextView name;
        TextView level;
        TextView monthPrice;
        TextView allPrice;
        TextView monthGetLabel;
        TextView monthGet;
        TextView vendorName;

    }
}
