/*
 * Serves one page of the home quick menu to a grid. The page number picks a window of up to eight
 * entries in the shared quick list, and each cell shows the entry's name over an icon loaded at 45
 * by 45.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.Quick;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page of the home quick menu: eight entries, each an icon over its name.
 */
public class QuickGridAdapter extends BaseAdapter {

    private static final int PAGE_SIZE = 8;

    private final Context context;
    private final List<Quick> quicks;
    /**
     * Zero-based; page p covers list indexes 8p to 8p+7.
     */
    private final int page;

    public QuickGridAdapter(Context context, List<Quick> quicks, int page) {
        this.context = context;
        this.quicks = quicks;
        this.page = page;
    }

    @Override
    public int getCount() {
        // The last page may be short. With 19 entries, page 2 holds min(8, 19 - 16) = 3.
        return Math.min(PAGE_SIZE, quicks.size() - page * PAGE_SIZE);
    }

    @Override
    public Object getItem(int position) {
        return quicks.get(page * PAGE_SIZE + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole list, so it stays unique across pages.
        return page * PAGE_SIZE + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; only its text and image are reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_quick, parent, false);
        }
        Quick quick = (Quick) getItem(position);
        ((TextView) convertView.findViewById(R.id.quick_name)).setText(quick.getQuickName());
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, quick.getQuickIcon(), 45, 45))
                .placeholder(R.drawable.def_item)
                .into((ImageView) convertView.findViewById(R.id.quick_icon));
        return convertView;
    }
}
