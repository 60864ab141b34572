/*
 * Lists a package's products vertically with image, title, attribute text and price;
 * PackageProductAdapter uses it as the inner list of an expanded package. onCreateViewHolder
 * captures the parent's context, which binding and the click listener use for Picasso, string
 * formatting and starting activities. Tapping a row opens ProductDetailActivity for a valid
 * product, or shows a toast for an invalid one.
 */
package com.ixdelin.mobile.module.product.packages.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ImageTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {
    /**
     * Assigned straight from the constructor argument, so positions index directly into the
     * caller's list.
     */
    private List<Product> products;
    private Context context;

    public ProductAdapter(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * This is the only assignment of context, so a holder must be created before any bind, which
     * RecyclerView's create-then-bind order ensures.
     */
    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_package_product, parent, false);
        return new ProductAdapter.ProductViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindProductViewHolder((ProductAdapter.ProductViewHolder) viewHolder, position);
    }

    public void bindProductViewHolder(ProductViewHolder holder, int position) {
        final Product product = products.get(position);
        // Requests the cover icon resized to 80 by 80 through ImageUrls, shows def_item while it
        // loads and if it fails, and applies ImageTransform before setting it on the image view.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, product.getCoverIcon(), 80, 80)).placeholder(R.drawable.def_item)
                .error(R.drawable.def_item).transform(new ImageTransform()).into(holder.productImage);
        holder.productTitle.setText(product.getTitle());
        holder.productAttr.setText(product.getAttrText());
        // The price goes through toYuan before being placed into the product_price format, then
        // applyPriceSpans styles the resulting text.
        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(product.getPrice())));
        PriceDisplay.applyPriceSpans(holder.productPrice);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validity is read when the row is tapped, not when it was bound, and the
                // product's id goes to the detail screen under the extra key "id".
                if (product.isValid()) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                } else {
                    Logger.showToast(context, R.string.pro_product_cart_toast_not_valid);
                }
            }
        });
    }


    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView productImage;
        TextView productTitle;
        TextView productPrice;
        TextView productAttr;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productTitle = (TextView) itemView.findViewById(R.id.product_title);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            productAttr = (TextView) itemView.findViewById(R.id.product_attr);
        }
    }
}
