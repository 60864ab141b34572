/*
 * Shows an after-sale request's photos in a grid for viewing only, reusing the editable photo cell
 * layout with its delete button always hidden. Picasso fetches each image from a URL resized to
 * 60x60, showing the default item picture as a placeholder. There is no add cell, so the count
 * equals the list size.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReadOnlyPicAdapter extends BaseAdapter {

    private List<String> pics;
    private Context context;
    private GridView gridView;

    public ReadOnlyPicAdapter(Context context, List<String> pics, GridView gridView) {
        this.context = context;
        this.pics = pics;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_after_sale_pic, parent, false);
            holder = new PicViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.del = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        // Hidden on every bind because the shared cell layout includes a delete button.
        holder.del.setVisibility(View.GONE);
        Picasso.with(context)
                .load(ImageUrls.buildResizedImageUrl(context, pics.get(position), 60, 60))
                .placeholder(R.mipmap.def_item)
                .into(holder.pic);
        return convertView;
    }

    static class PicViewHolder {

        ImageView pic;
        ImageView del;

    }
}
