/*
 * List view adapter for choosing an area name. The selected row gets the highlight text color and
 * a visible check icon, while every other row gets the major text color and a hidden icon. update
 * replaces the list and the selection together and redraws, so the index always refers to the
 * current list.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

import java.util.ArrayList;

public class SelectAreaAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<String> items;

    /**
     * Index into items, compared directly with each row position; a value out of range marks no
     * row.
     */
    private int selectedPosition;

    public SelectAreaAdapter(Context context, ArrayList<String> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Stores the given list reference as it is, then redraws every row.
     */
    public void update(ArrayList<String> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaItemHolder viewHolder;

        // The row is inflated once and its views are cached in the tag, so a recycled row skips
        // the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_select_area, parent, false);
            viewHolder = new AreaItemHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AreaItemHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(items.get(position));
        // Both branches set the color and the icon visibility, so a recycled row that was selected
        // before is reset.
        if (selectedPosition == position) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            viewHolder.checkIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class AreaItemHolder {
        TextView titleText;
        ImageView checkIcon;
    }
}
