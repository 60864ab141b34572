/*
 * Shows product categories in a RecyclerView, each row a round icon and a title. onBindViewHolder
 * delegates to ProductTypeViewHolder.bind. That method loads the icon, sets the title and routes a
 * click on the whole row to the ProductTypeListener given to the adapter.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.callback.ProductTypeListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter<ProductTypeAdapter.ProductTypeViewHolder> {
    private List<ProductType> productTypes;
    private Context context;
    private ProductTypeListener listener;

    /**
     * The arguments come in the order list, listener, context, unlike the other adapters here,
     * which take the context first.
     */
    public ProductTypeAdapter(List<ProductType> productTypes, ProductTypeListener listener, Context context) {
        this.productTypes = productTypes;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return productTypes.size();
    }

    @Override
    public ProductTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mproduct_item_all_product_type, parent, false);
        ProductTypeViewHolder holder = new ProductTypeViewHolder(contentView);
        // The holder is also stored as the row view's tag, so code that holds only the view can
        // reach it.
        contentView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductTypeViewHolder holder, int position) {
        holder.bind(productTypes.get(position), listener, context);
    }

    public static class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public ProductTypeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.type_icon);
            title = (TextView) itemView.findViewById(R.id.type_title);
        }

        /**
         * The icon URL is resized to 48 by 48 through ImageUrls and cropped to a circle by
         * CircleTransform. def_category is shown both while loading and when the load fails.
         */
        public void bind(final ProductType productType, final ProductTypeListener listener, Context context) {
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, productType.getIcon()
                            , 48, 48))
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.def_category)
                    .error(R.drawable.def_category)
                    .into(icon);

            title.setText(productType.getTitle());
            // Each bind replaces the listener and captures this row's productType, so a recycled
            // row reports the category it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTypeClick(productType);
                }
            });
        }
    }
}
