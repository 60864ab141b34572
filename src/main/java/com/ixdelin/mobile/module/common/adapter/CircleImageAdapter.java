/*
 * Shows a list of image URLs as square thumbnails loaded with Picasso, optionally capped to a
 * maximum number of cells.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.widget.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CircleImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> imageUrls;
    /**
     * Zero, the value left by the two-argument constructor, means no cap.
     */
    private int maxCount;

    public CircleImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public CircleImageAdapter(Context context, List<String> imageUrls, int maxCount) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        if (maxCount == 0) {
            return imageUrls.size();
        } else {
            // Example: 5 URLs with maxCount 3 give 3 cells, and 2 URLs give 2.
            return imageUrls.size() > maxCount ? maxCount : imageUrls.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each cell asks ImageUrls for a 48 by 48 resized URL and shows def_item both while loading
     * and on error. Picasso targets the recycled image view, so a new load replaces any pending
     * one for that view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_circle_image, parent, false);
            holder = new ImageViewHolder();
            holder.imageView = (SquareImageView) convertView.findViewById(R.id.circle_image_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // 这里进行图片的设置
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, imageUrls.get(position), 48, 48))
                .placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.imageView);
        return convertView;
    }

    static class ImageViewHolder {
        SquareImageView imageView;
    }
}
