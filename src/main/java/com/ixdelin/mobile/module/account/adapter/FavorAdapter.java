/*
 * Lists a user's favorites in one of two row layouts, picked by the type given at construction.
 * Types 1 and 4 show products with a comment count; types 0 and 3 show reservations with a
 * subtitle. Both show a title, a price or an invalid notice, and an 86x86 image. Because the type
 * is fixed for the adapter, every recycled row has the layout its holder expects.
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
import com.ixdelin.mobile.module.common.models.Favor;
import com.ixdelin.mobile.module.common.models.FavorProduct;
import com.ixdelin.mobile.module.common.models.FavorReserve;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavorAdapter extends BaseAdapter {

    private Context context;
    private List<Favor> favors;
    /**
     * Selects the layout and the Favor subclass each item is cast to: items must be FavorReserve
     * for 0 or 3 and FavorProduct for 1 or 4.
     */
    private int type;

    public FavorAdapter(Context context, List<Favor> favors, int type) {
        this.context = context;
        this.favors = favors;
        this.type = type;
    }

    @Override
    public int getCount() {
        return favors.size();
    }

    @Override
    public Object getItem(int position) {
        return favors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavorViewHolder holder;
        if (convertView == null) {
            holder = new FavorViewHolder();
            // Only the view specific to the layout is looked up here; the shared title, price and
            // icon ids are found afterwards, so both layouts must define them.
            if (type == 1 || type == 4) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_favor_product, parent, false);
                holder.comment = (TextView) convertView.findViewById(R.id.favor_comment);
            }
            if (type == 0 || type == 3) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_favor_reserve, parent, false);
                holder.subtitle = (TextView) convertView.findViewById(R.id.favor_subtitle);
            }
            holder.title = (TextView) convertView.findViewById(R.id.favor_title);
            holder.price = (TextView) convertView.findViewById(R.id.favor_price);
            holder.icon = (ImageView) convertView.findViewById(R.id.favor_icon);
            convertView.setTag(holder);
        } else {
            holder = (FavorViewHolder) convertView.getTag();
        }

        final Favor favor = favors.get(position);
        holder.title.setText(favor.getTitle());
        if (type == 0 || type == 3) {
            holder.subtitle.setText(((FavorReserve) favor).getSubTitle());
            // A favorite that is not valid shows the invalid text instead of a price, and price
            // spans are applied only to real prices.
            if (favor.isValidate()) {
                holder.price.setText(String.format(context.getString(R.string.favor_item_reserve_price),
                        PriceDisplay.toYuan(favor.getPrice())));
                PriceDisplay.applyPriceSpans(holder.price);
            } else {
                holder.price.setText(context.getString(R.string.favor_item_invalid));
            }
        }

        if (type == 1 || type == 4) {
            holder.comment.setText(String.format(context.getString(R.string.favor_item_comment),
                    ((FavorProduct) favor).getCommentNum()));
            if (favor.isValidate()) {
                holder.price.setText(String.format(context.getString(R.string.favor_item_product_price),
                        PriceDisplay.toYuan(favor.getPrice())));
                PriceDisplay.applyPriceSpans(holder.price);
            } else {
                holder.price.setText(context.getString(R.string.favor_item_invalid));
            }
        }

        // The image falls back to the default item picture while loading and on error.
        Picasso.with(context)
                .load(ImageUrls.buildResizedImageUrl(context, favor.getPic(), 86, 86))
                .placeholder(R.mipmap.def_item)
                .error(R.mipmap.def_item)
                .into(holder.icon);
        return convertView;
    }

    static class FavorViewHolder {

        ImageView icon;
        TextView title;
        /**
         * subtitle is set only for reservation rows and comment only for product rows; the other
         * stays null.
         */
        TextView subtitle;
        TextView price;
        TextView comment;

    }
}
