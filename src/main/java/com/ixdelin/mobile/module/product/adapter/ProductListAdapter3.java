/*
 * Shows a list of products in a RecyclerView, optionally preceded by a single header image row
 * when a non-empty header URL is given. The header sits at position 0 with view type 1, and every
 * product row has type 2, so product indices are shifted by one when the header exists. Product
 * rows are drawn by a ProductItemRenderer that the adapter creates when it creates holders. The
 * header row loads its image directly through Picasso.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.adapter2.ProductItemRenderer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductListAdapter3 extends RecyclerView.Adapter<ProductListAdapter3.ProductListViewHolder> {
    private List<Product> products;
    private ProductItemRenderer productHelper;
    private int itemSize;
    private Context context;
    private String headerUrl;

    public ProductListAdapter3(List<Product> products, String headerImageUrl) {
        this.products = products;
        this.headerUrl = headerImageUrl;
    }

 


    @Override
    public int getItemCount() {
        // An empty or null header URL gives exactly the product count; otherwise one row is added,
        // e.g. 5 products plus a header give 6 rows.
        return TextUtils.isEmpty(headerUrl) ? products.size() : products.size() + 1;
    }


    public ProductListViewHolder createHolder(final ViewGroup parent, int viewType) {
        // The context and renderer fields are replaced on every holder creation, so bindHolder
        // uses whichever renderer was created last. The fast-cart flag is read here with argument
        // 4.
        context = parent.getContext();
        productHelper = new ProductItemRenderer(context,
                this,
                ProductCartManager.isFastCartTypeEnabled(context, 4));

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView;
        // The image width is fixed at 100 and handed to the renderer before any product row can be
        // bound.
        itemSize =  100;
        productHelper.setImageWidth(itemSize);

        if (viewType == 1) {
            rootView = layoutInflater.inflate(R.layout.mproduct_item_product_from_home, parent, false);
        } else {
            rootView = layoutInflater.inflate(R.layout.mproduct_item_product_small_one, parent, false);
        }
        return new ProductListViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(ProductListViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ProductListViewHolder holder, int position) {
        // The header image is requested resized with height 120 and width -1 passed as given, and
        // shows def_item until it loads.
        if (getItemViewType(position) == 1) {
             Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, headerUrl, -1, 120))
                    .placeholder(R.drawable.def_item)
                    .into(holder.picView);
        } else {
            // a header row shifts the product indices by one
            int index = position;
            if (getItemViewType(0) == 1) {
                index = position - 1;
            }
            // With a header, position 3 maps to product index 2; the renderer still receives the
            // adapter position, not the list index.
            Product product = products.get(index);
            productHelper.bindProduct(holder, product, position);
        }
    }

    @Override
    public ProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class ProductListViewHolder extends ProductItemRenderer.ViewHolder {

        ImageView picView;

        public ProductListViewHolder(View itemView) {
            super(itemView);
            // picView is looked up in both layouts but is only used for the header row.
            picView = (ImageView) itemView.findViewById(R.id.pic);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!TextUtils.isEmpty(headerUrl) && position == 0) {
            return 1;
        }
        return 2;
    }
}
