/*
 * Shows one category's products page by page, in an adapter that can switch between a list and a
 * grid. Each page is fetched by the "id" intent extra with the sort string
 * "priorOrder,-onlineTime".
 */
package com.ixdelin.mobile.module.product.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.api.ProductApiClient;

/**
 * The products of one category ("id", named "title"), as a list or a grid.
 */
public class SecondCategoryActivity extends ProductPagingActivity {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createSwitchableAdapter();
    }

    @Override
    protected void loadPage(int skip, int limit, ProductApiClient.ResultCallback<MaxResponse<Product>> callback) {
        // A missing "id" extra asks for category 0.
        ProductApiClient.getInstance().getProducts(getIntent().getIntExtra("id", 0), skip, limit, "priorOrder,-onlineTime", callback);
    }
}
