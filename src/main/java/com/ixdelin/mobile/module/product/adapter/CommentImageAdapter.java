/*
 * A grid adapter for the pictures attached to one comment row: it shows each picture path in pics
 * followed by one extra cell that starts the image picker. Bitmaps are decoded once at 60 dp
 * square into an LruCache passed in by the caller and keyed by path. Tapping a picture opens
 * ImageSlideViewerActivity on the whole list; the delete button removes that entry and recycles
 * its cached bitmap when no other entry uses the same path. The add cell calls the hosting
 * CommentActivity's openImagePicker with itemPosition, the index of the comment row this grid
 * belongs to.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.collection.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.util.BitmapUtils;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.CommentActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CommentImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Picture paths or content URIs in display order; handed out by getPics and changed in place
     * by callers.
     */
    private ArrayList<String> pics;
    private LruCache<String, Bitmap> imageCache;
    /**
     * Index of the comment row this grid serves, passed to the picker so it knows which row to
     * fill.
     */
    private int itemPosition;

    public CommentImageAdapter(Context context, LruCache<String, Bitmap> imageCache, int itemPosition) {
        this.context = context;
        pics = new ArrayList<>();
        this.imageCache = imageCache;
        this.itemPosition = itemPosition;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    // One extra cell for the "add picture" button
    @Override
    public int getCount() {
        return pics.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Picture cells return their path and the last index returns the add icon's resource id:
        // with 2 pictures, 0 and 1 give paths and 2 gives the icon.
        return pics != null && pics.size() != i ? pics.get(i) : R.mipmap.ic_single_add;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentImageViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_comment_img, parent, false);
            holder = new CommentImageViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.send_comment_src);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.send_comment_del);
            convertView.setTag(holder);
        } else {
            holder = (CommentImageViewHolder) convertView.getTag();
        }
        // Any position below pics.size() is a picture cell; the last one is the add cell.
        if (pics != null && pics.size() != position) {
            final String picPath = pics.get(position);
            // Decode only on a cache miss, so each path is decoded once while it stays in the
            // cache.
            if (imageCache.get(picPath) == null) {
                // Paths with this suffix are read as plain files; anything else is parsed as a
                // content URI.
                if (pics.get(position).endsWith(".ixdelin")) {
                    File file = new File(picPath);
                    imageCache.put(
                            picPath,
                            BitmapUtils.decodeFileWithOrientation(
                                    file.getAbsolutePath(),
                                    PriceDisplay.dpToPx(context, 60),
                                    PriceDisplay.dpToPx(context, 60)
                            )
                    );
                } else {
                    try {
                        // Loads the full image from the content resolver, then getPortraitBitmap
                        // produces the 60 dp bitmap that is cached.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(picPath));
                        imageCache.put(
                                picPath,
                                BitmapUtils.getPortraitBitmap(
                                        context,
                                        Uri.parse(picPath),
                                        bitmap,
                                        PriceDisplay.dpToPx(context, 60),
                                        PriceDisplay.dpToPx(context, 60)
                                )
                        );
                    } catch (IOException e) {
                        // On failure nothing is cached, so setImageBitmap below receives null and
                        // the cell shows no image.
                        e.printStackTrace();
                    }
                }
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                    intent.putExtra("pics", pics);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
            holder.image.setImageBitmap(imageCache.get(pics.get(position)));
            holder.deleteButton.setVisibility(View.VISIBLE);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured at bind time; notifyDataSetChanged below rebinds every
                    // cell, so later deletes use fresh positions.
                    pics.remove(position);
                    // The same path may be listed twice; the bitmap is recycled and evicted only
                    // when no entry for it remains.
                    if (!pics.contains(picPath) && imageCache.get(picPath) != null) {
                        imageCache.get(picPath).recycle();
                        imageCache.remove(picPath);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            Picasso.with(context)
                    .load(R.mipmap.ic_single_add)
                    .into(holder.image);
            holder.deleteButton.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActivity) context).openImagePicker(itemPosition, pics);
                }
            });
        }
        return convertView;
    }

    static class CommentImageViewHolder {
        ImageView image;
        ImageView deleteButton;
    }
}
