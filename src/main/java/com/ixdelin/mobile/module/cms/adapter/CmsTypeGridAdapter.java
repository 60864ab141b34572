/*
 * Feeds one page of a category grid. The constructor copies at most eight CmsType entries, from
 * index 8*currentPage through 8*currentPage+7, out of the full list. getView shows each entry's
 * name and a 45×45 icon, and reuses inflated cells through a ViewHolder kept in the view's tag.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CmsTypeGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CmsType> items;

    public CmsTypeGridAdapter(Context context, ArrayList<CmsType> items, int currentPage) {
        this.context = context;
        this.items = new ArrayList<CmsType>();
        // Example: 10 types with currentPage 1 scan indexes 8 to 15, but only 8 and 9 exist, so
        // the page holds 2 items. A page past the end, or an empty list, gives 0.
        for (int i = 8 * currentPage; i < 8 * currentPage + 8; i++){
            if (i < items.size()) {
                this.items.add(items.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position within this page is the id, so ids start over at 0 on every page.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated only when there is nothing to recycle; otherwise its stored
        // holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_type, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.icon = convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(items.get(position).getName());
        // The icon is reloaded on every bind, so a recycled cell drops its old image; the category
        // placeholder shows meanwhile.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, items.get(position).getIco(), 45, 45)).placeholder(R.mipmap.def_category).into(viewHolder.icon);
        
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
