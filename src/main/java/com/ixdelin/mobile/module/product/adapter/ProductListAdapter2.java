/*
 * A RecyclerView adapter showing products in one of two layouts chosen by layoutMode, with the
 * drawing of each item left to a ProductItemRenderer. Every item has view type layoutMode, so
 * after toggleLayout the RecyclerView builds fresh holders in the other layout instead of reusing
 * old ones. buildViewHolder creates the renderer anew each time, with the fast cart flag looked up
 * for type 4, and bindProduct uses the latest one, so a holder must be built before any bind.
 * layoutMode starts at 0, which gets the single-row layout until setFastCartEnabled or
 * toggleLayout sets it.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.adapter2.ProductItemRenderer;

import java.util.List;

public class ProductListAdapter2 extends RecyclerView.Adapter<ProductListAdapter2.ProductViewHolder> {

    private List<Product> products;
    private Context context;
    // 20 uses the two-column item layout, anything else the single-row one
    private int layoutMode;
    /**
     * Shared by all rows and replaced on each buildViewHolder call.
     */
    private ProductItemRenderer itemBinder;

    public ProductListAdapter2(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        return layoutMode;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        bindProduct(holder, position);
    }

    public ProductViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        itemBinder = new ProductItemRenderer(context, this, ProductCartManager.isFastCartTypeEnabled(context, 4));
        View itemView;
        // Mode 20 gets the two-column layout with images 160 wide; 10, 0 and any other value get
        // the single-row layout with images 100 wide.
        switch (layoutMode) {
            case 20:
                itemBinder.setImageWidth(160);
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_product_two, parent, false);
                break;
            case 10:
            default:
                itemBinder.setImageWidth(100);
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_product_small_one, parent, false);
                break;
        }
        return new ProductViewHolder(itemView);
    }

    public void bindProduct(ProductViewHolder holder, int position) {
        final Product product = products.get(position);
        // The width is set again on every bind because one renderer serves all rows and the mode
        // may have changed since it was created.
        itemBinder.setImageWidth(layoutMode == 20 ? 160 : 100);
        itemBinder.bindProduct(holder, product, position);
    }

    /**
     * Chooses the two-column layout when fast cart is enabled; does not refresh the list.
     */
    public void setFastCartEnabled(boolean isFastCartEnabled) {
        if (isFastCartEnabled) {
            layoutMode = 20;
        } else {
            layoutMode = 10;
        }
    }

    /**
     * Flips between modes 20 and 10; any other value, such as the initial 0, becomes 20.
     */
    public void toggleLayout() {
        if (layoutMode == 20) {
            layoutMode = 10;
        } else {
            layoutMode = 20;
        }
        notifyDataSetChanged();
    }

    public static class ProductViewHolder extends ProductItemRenderer.ViewHolder {

        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }
}
