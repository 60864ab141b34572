/*
 * Shows a package's products as a row of cover images, used by both package adapters. Every image
 * after position 0 shows the add view. detailMode chooses what a tap does: open the tapped
 * product's detail page, or open ProductPackageActivity seeded with the first product in the list.
 * The context is captured when a holder is created and used by binding and the click listeners.
 */
package com.ixdelin.mobile.module.product.packages.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ImageTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductImageAdapter extends RecyclerView.Adapter {

    private List<Product> products;
    private Context context;
    /**
     * True gives each image its own detail link; false makes every image open the same package
     * page.
     */
    private boolean detailMode;

    public ProductImageAdapter(List<Product> products, boolean detailMode) {
        this.products = products;
        this.detailMode = detailMode;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public ProductImageAdapter.ProductImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_package_image, parent, false);
        return new ProductImageAdapter.ProductImageViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindImageViewHolder((ProductImageViewHolder) viewHolder, position);
    }

    public void bindImageViewHolder(ProductImageViewHolder holder, int position) {
        final Product product = products.get(position);
        // Position 0 hides the add view and all others show it. Both branches set visibility
        // because holders are recycled and would otherwise keep the previous row's state.
        if (position == 0) {
            holder.addButton.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
        }
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, product.getCoverIcon(), 80, 80)).placeholder(R.drawable.def_item)
                .error(R.drawable.def_item).transform(new ImageTransform()).into(holder.image);
        if (detailMode) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As in ProductAdapter, validity is checked at tap time, and only valid
                    // products open ProductDetailActivity with the "id" extra.
                    if (product.isValid()) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", product.getId());
                        context.startActivity(intent);
                    } else {
                        Logger.showToast(context, R.string.pro_product_cart_toast_not_valid);
                    }
                }
            });
        } else {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads index 0 regardless of which image was tapped, shadowing the tapped
                    // product. Every image therefore opens the package page for the first product,
                    // passing its id, attribute text, attribute key, stock and cover under the
                    // extras below.
                    Product product = products.get(0);
                    Intent intent = new Intent(context, ProductPackageActivity.class);
                    intent.putExtra("product_id", product.getId());
                    intent.putExtra("attr_text", product.getAttrText());
                    intent.putExtra("attr_key", product.getCustomAttrKey());
                    intent.putExtra("product_stock", product.getStock());
                    intent.putExtra("product_pic", product.getCoverIcon());
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Caches the add view and image view from the inflated item.
     */
    public static class ProductImageViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView addButton;
        ImageView image;

        public ProductImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            addButton = (ImageView) itemView.findViewById(R.id.add);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
