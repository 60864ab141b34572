/*
 * Lays out a home area's products in one of three shapes chosen by its showType: two-column cards
 * (2), columns holding two products each (4), or a small list (any other value). The shape sets
 * both the row count and the layout inflated, and one ProductItemRenderer, created on first use,
 * binds every row.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductItemRenderer;
import com.ixdelin.mobile.module.product.models.ProductArea;

import java.util.List;

/**
 * The products of a home area: showType 2 as two-column cards, 4 as a row of columns of two
 * products, the others as a list.
 */
public class ProductAreaAdapter extends RecyclerView.Adapter<ProductItemRenderer.ViewHolder> {

    private final ProductArea area;
    private final boolean compact;
    /**
     * Created on first use because it needs a Context, which only comes with the parent view.
     */
    private ProductItemRenderer renderer;

    public ProductAreaAdapter(ProductArea area, boolean compact) {
        this.area = area;
        this.compact = compact;
    }

    private List<Product> products() {
        return area.getProducts();
    }

    @Override
    public int getItemCount() {
        // Type 4 puts two products in each column, rounding up. For example, 5 products give
        // (5+1)/2 = 3 columns.
        return area.getShowType() == 4 ? (products().size() + 1) / 2 : products().size();
    }

    @Override
    public ProductItemRenderer.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (renderer == null) {
            renderer = new ProductItemRenderer(parent.getContext(), this, compact);
        }
        int layout;
        switch (area.getShowType()) {
            case 2:
                layout = R.layout.mproduct_item_product_two;
                // Each branch sets the renderer's image width before the layout is inflated; cards
                // use 160 and the other shapes use 100.
                renderer.setImageWidth(160);
                break;
            case 4:
                layout = R.layout.mproduct_item_product_column;
                renderer.setImageWidth(100);
                break;
            default:
                layout = R.layout.mproduct_item_product_small_one;
                renderer.setImageWidth(100);
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ProductItemRenderer.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductItemRenderer.ViewHolder holder, int position) {
        if (area.getShowType() == 4) {
            renderer.bindTopProduct(holder, products().get(2 * position));
            // With an odd count the last column has no second product. For example, with 5
            // products, column 2 shows index 4 on top and gets null below, because index 5 is past
            // the end.
            renderer.bindBottomProduct(holder, 2 * position + 1 < products().size() ? products().get(2 * position + 1) : null);
        } else {
            // The position is passed on along with the product.
            renderer.bindProduct(holder, products().get(position), position);
        }
    }
}
