/*
 * Paged list of one home area's products: pages come from getAreaProducts with the "area_key"
 * extra and are shown by ProductListAdapter3 with the "bg_url" picture.
 */
package com.ixdelin.mobile.module.product.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.adapter.ProductListAdapter3;
import com.ixdelin.mobile.module.product.api.ProductApiClient;

/**
 * All the products of a home area ("area_key", named "title"), under the area's picture ("bg_url").
 */
public class ProductListFromHomeActivity extends ProductPagingActivity {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Called once by the base onCreate; the adapter gets the base class's products list, which
        // grows in place as pages arrive.
        return new ProductListAdapter3(products, getIntent().getStringExtra("bg_url"));
    }

    @Override
    protected void loadPage(int skip, int limit, ProductApiClient.ResultCallback<MaxResponse<Product>> callback) {
        // The base class supplies skip and limit, so this only chooses the area.
        ProductApiClient.getInstance().getAreaProducts(getIntent().getStringExtra("area_key"), skip, limit, callback);
    }
}
