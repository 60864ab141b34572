/*
 * Lists products in a RecyclerView in one of two modes. Without a header, each product is a row
 * drawn by ProductItemRenderer, and one footer row follows the last product. With a header, the
 * list holds only two rows, a header at 0 and a footer at 1, and no products. The footer shows the
 * product-area view built by setProductArea. getItemViewType maps positions to -1 (header), 2
 * (footer), or 0 or 1 by productStyle, and onCreateViewHolder picks a layout and image width from
 * that type.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductAreaView;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.adapter2.ProductItemRenderer;
import com.ixdelin.mobile.module.product.models.ProductArea;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.FootViewHolder> {

    private Context context;
    private ArrayList<Product> products;
    private ProductItemRenderer productHelper;
    private boolean fromSearch;
    private ProductArea productArea;
    private View headView;
    private boolean hasHeader;
    private int productStyle;
    private int itemWidth;

    public ProductListAdapter(Context context, ArrayList<Product> products, boolean fromSearch) {
        this.context = context;
        this.products = products;
        this.fromSearch = fromSearch;

        // The renderer starts with the fast cart setting for type 3, the same one
        // setLayoutMode(true) applies.
        productHelper = new ProductItemRenderer(this.context, this, ProductCartManager.isFastCartTypeEnabled(this.context, 3));
    }

    @Override
    public int getItemCount() {
        // Without a header and with 5 products the count is 6, five products plus a footer; a null
        // list still gives 1 for the footer. With a header the count is always 2, whatever the
        // products.
        int count;
        if (hasHeader) {
            count = 2;
        } else {
            count = products == null ? 0 : products.size();
            count += 1;
        }
        return count;
    }

    @Override
    public FootViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FootViewHolder footViewHolder = null;
        switch (viewType) {
            case -1:
                // Each product or header type stores its width in the shared itemWidth and passes
                // it to the renderer before inflating: MATCH_PARENT for the header, 100 for the
                // small layout, 160 for the two-column one. The footer type leaves the last width
                // in place.
                itemWidth = RecyclerView.LayoutParams.MATCH_PARENT;
                productHelper.setImageWidth(itemWidth);
                footViewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_activity_search_head, parent, false));
                break;
            case 0:
                itemWidth = 100;
                productHelper.setImageWidth(itemWidth);
                footViewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_small_one, parent, false));
                break;
            case 1:
                itemWidth = 160;
                productHelper.setImageWidth(itemWidth);
                footViewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_two, parent, false));
                break;
            case 2:
                footViewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_activity_search_foot, parent, false));
                break;
            default:
                break;
        }

        return footViewHolder;
    }

    @Override
    public void onBindViewHolder(FootViewHolder holder, int position) {
        // With a header, position 0 gets no binding at all and position 1 is the footer.
        if (hasHeader) {
            //带有header的搜索product
            if (position != 0) {
                // removeAllViews drops whatever a recycled footer held, so at most one area view
                // shows. Nothing is added if setProductArea was never called or clearHeader has
                // run.
                holder.footView.removeAllViews();
                if (headView != null) {
                    holder.footView.addView(headView);
                }
            }
        } else {
            if (getItemViewType(position) == 2) {
                holder.footView.removeAllViews();
                if (headView != null) {
                    holder.footView.addView(headView);
                }
                return;
            }

            // Reached only for product positions, since the footer returned above. The list index
            // equals the position because no header row comes first in this mode.
            Product product = products.get(position);
            productHelper.bindItem(holder, product, fromSearch, position);
        }
    }

    /**
     * Inflates mproduct_item_product_area and binds the area into it at once, using fast cart type
     * 5. The adapter is not notified, so the footer shows the area only on its next bind.
     */
    public void setProductArea(ProductArea productArea) {
        this.productArea = productArea;

        //专区视图显示在列表底部
        headView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_area, null);
        ProductAreaView productAreaView = new ProductAreaView(ProductCartManager.isFastCartTypeEnabled(context, 5));
        productAreaView.bind(headView, productArea);
    }

    /**
     * true selects fast cart type 3 for product rows and false selects type 5. Only the renderer's
     * setting changes, so rows already bound keep their old state until they are rebound.
     */
    public void setLayoutMode(boolean mode) {
        if (mode) {
            productHelper.setFastCartEnabled(ProductCartManager.isFastCartTypeEnabled(context, 3));
        } else {
            productHelper.setFastCartEnabled(ProductCartManager.isFastCartTypeEnabled(context, 5));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (hasHeader && 0 == position) {
            viewType = -1;
        } else {
            viewType = isFooter(position) ? 2 : productStyle == 0 ? 0 : 1;
        }
        return viewType;
    }

    /**
     * After this, the next footer bind leaves the footer empty.
     */
    public void clearHeader() {
        headView = null;
    }

    /**
     * Does not notify the adapter; the count and view types change only after the caller refreshes
     * the list.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public boolean isHeader(int position) {
        return hasHeader && position == 0;
    }

    public boolean isFooter(int position) {
        // Without a header, the footer sits at products.size(), one past the last product.
        return (hasHeader && position == 1) || (!hasHeader && position == products.size());
    }

    /**
     * 0 selects the small row layout and any other value the two-column one; like setHasHeader, it
     * takes effect only on refresh.
     */
    public void setProductStyle(int style) {
        productStyle = style;
    }

    /**
     * One holder class serves every view type, and footView is looked up by id in whichever layout
     * was inflated.
     */
    public class FootViewHolder extends ProductItemRenderer.ViewHolder {
        public LinearLayout footView;

        public FootViewHolder(View itemView) {
            super(itemView);
            footView = (LinearLayout) itemView.findViewById(R.id.ll_foot_view);
        }
    }
}
