/*
 * Shows subcategories as icon-and-name cells, and each cell opens its category page when tapped.
 * The list can be swapped in through setCategories, which redraws all cells, and a null list shows
 * no cells. Icons load through Universal Image Loader with display options built once per adapter.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import java.util.List;

public class SecondCategoryAdapter extends RecyclerView.Adapter<SecondCategoryAdapter.SecondCategoryViewHolder> {

    private Context context;
    private List<SecondCategory> categories;
    /**
     * Used as both the width and the height of each resized icon request.
     */
    private int iconSize = 70;
    private DisplayImageOptions displayOptions;

    public SecondCategoryAdapter(Context context, List<SecondCategory> categories) {
        this.categories = categories;
        this.context = context;
        // Icons are cached in memory and on disk, decoded as RGB_565, scaled exactly, and replaced
        // by def_item when the URI is empty or loading fails. resetViewBeforeLoading(false) leaves
        // a recycled view's image in place until the new one arrives.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.def_item)
                .showImageOnFail(R.drawable.def_item).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list, as passed by the grid holder before its first bind, counts as empty.
        return categories == null ? 0 : categories.size();
    }

    public SecondCategoryViewHolder createHolder(final ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rootView = layoutInflater.inflate(R.layout.mproduct_item_third_category_child_view, parent, false);
        return new SecondCategoryViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(SecondCategoryViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(SecondCategoryViewHolder holder, int position) {
        // Reached only with a non-null list, since a null list yields no rows.
        final SecondCategory category = categories.get(position);
        ImageLoader.getInstance().displayImage(ImageUrls.buildResizedImageUrl(context, category.getIcon(), iconSize, iconSize), holder.iconView, displayOptions);
        holder.nameView.setText(category.getName());
        // The listener is replaced on each bind, so a recycled cell opens the category it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://".concat("www.shop.example").concat("/product/category/").concat(String.valueOf(category.getId()));
                UrlRouter2.handleUrl(context, url);
            }
        });
    }

    /**
     * Holds the given list by reference and redraws every cell; passing null empties the grid.
     */
    public void setCategories(List<SecondCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }


    public class SecondCategoryViewHolder extends RecyclerView.ViewHolder{

        public ImageView iconView;
        public TextView nameView;


        public SecondCategoryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.category_icon);
            nameView = (TextView) itemView.findViewById(R.id.category_name);

        }
    }

    @Override
    public SecondCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
