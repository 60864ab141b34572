/*
 * Shows one page of emoji images in a grid. Each page is built from 20 consecutive entries of the
 * full list plus the list's final entry, and every cell draws EmojiManager's bitmap for its entry.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.EmojiManager;

import java.util.ArrayList;

/**
 * 表情展示Adapter
 */
public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> emojis;

    public EmojiAdapter(Context context, ArrayList<String> emojis, int page) {
        this.context = context;
        this.emojis = new ArrayList<>();
        // Example: with 45 entries, page 1 takes indices 20 to 39 and page 2 takes 40 to 44;
        // indices past the end are skipped. The last entry is then appended, giving 21 and 6
        // cells.
        for (int i = page * 20; i < (page * 20) + 20; i++) {
            if (i < emojis.size()) {
                this.emojis.add(emojis.get(i));
            }
        }
        this.emojis.add(emojis.get(emojis.size() - 1));
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        // On a full page, position 20 is the appended entry, and it reports null as its item.
        return position == 20 ? null : emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        EmojiViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_emoji, parent, false);
            holder = new EmojiViewHolder();
            holder.imageView = (ImageView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }

        holder.imageView.setImageBitmap(EmojiManager.getInstance(context).getBitmap(emojis.get(position)));
        return convertView;
    }

    static class EmojiViewHolder {
        ImageView imageView;
    }
}
