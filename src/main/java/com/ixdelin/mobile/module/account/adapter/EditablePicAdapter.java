/*
 * Shows the photos picked for an after-sale request in a grid, followed by one extra cell that
 * opens the picker. Each photo is decoded once to 60dp bounds and kept in the shared LruCache
 * keyed by its path. The delete button removes the path from the list, frees its bitmap when no
 * other entry still uses it, and refreshes. notifyDataSetChanged is overridden so the grid's
 * height follows the photo count on every refresh.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.collection.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleApplyDetailActivity;
import com.ixdelin.mobile.module.common.util.BitmapUtils;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EditablePicAdapter extends BaseAdapter {

    private List<String> pics;
    private Context context;
    private LruCache<String, Bitmap> cache;
    private GridView gridView;

    public EditablePicAdapter(Context context, List<String> pics, LruCache<String, Bitmap> cache, GridView gridView) {
        this.context = context;
        this.pics = pics;
        this.cache = cache;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        // One more than the photos for the trailing add cell; e.g. 3 paths give 4 cells, positions
        // 0 to 2 being photos and 3 the add cell.
        return pics.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell's item is the drawable id of the add icon rather than a path.
        return pics == null || pics.size() == position ? R.mipmap.ic_single_add : pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EditPicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_after_sale_pic, parent, false);
            holder = new EditPicViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.del = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (EditPicViewHolder) convertView.getTag();
        }

        if (pics == null || pics.size() == position) {
            // The add cell's click casts the context to AfterSaleApplyDetailActivity, so this
            // adapter must be hosted by that activity.
            Picasso.with(context)
                    .load(R.mipmap.ic_single_add)
                    .into(holder.pic);
            holder.del.setVisibility(View.GONE);
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AfterSaleApplyDetailActivity) context).addPicture();
                }
            });
        } else {
            // Cleared because a recycled view may still carry the add cell's picker listener.
            holder.pic.setOnClickListener(null);

            final String path = pics.get(position);
            if (cache.get(path) == null) {
                // Paths ending in ".ixdelin" are read as local files and decoded with their
                // orientation to 60dp bounds. All others are parsed as content URIs, loaded
                // through MediaStore, then passed to getPortraitBitmap with the same bounds.
                if (pics.get(position).endsWith(".ixdelin")) {
                    cache.put(path, BitmapUtils.decodeFileWithOrientation(
                            new File(path).getAbsolutePath(),
                            PriceDisplay.dpToPx(context, 60),
                            PriceDisplay.dpToPx(context, 60)
                    ));
                } else {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
                        cache.put(path, BitmapUtils.getPortraitBitmap(
                                context,
                                Uri.parse(path),
                                bitmap,
                                PriceDisplay.dpToPx(context, 60),
                                PriceDisplay.dpToPx(context, 60)
                        ));
                    } catch (IOException e) {
                        // On a read failure nothing is cached, so decoding is tried again on the
                        // next bind.
                        e.printStackTrace();
                    }
                }
            }

            // Null when decoding failed, which also clears any bitmap left in a recycled view.
            holder.pic.setImageBitmap(cache.get(pics.get(position)));
            holder.del.setVisibility(View.VISIBLE);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bitmap is freed only when no other position holds the same path, since
                    // duplicate paths share one cache entry.
                    pics.remove(position);
                    if (!pics.contains(path)) {
                        // none kept when it could not be read, or was dropped from the cache
                        if (cache.get(path) != null) {
                            cache.get(path).recycle();
                        }
                        cache.remove(path);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Four or more photos set the grid to 130dp and fewer to 60dp; e.g. 4 photos plus the add
        // cell make 5 cells at 130dp. The height is set before super notifies the grid.
        if (pics.size() >= 4) {
            gridView.getLayoutParams().height = PriceDisplay.dpToPx(context, 130);
        } else {
            gridView.getLayoutParams().height = PriceDisplay.dpToPx(context, 60);
        }
        super.notifyDataSetChanged();
    }

    static class EditPicViewHolder {

        ImageView pic;
        ImageView del;

    }
}
