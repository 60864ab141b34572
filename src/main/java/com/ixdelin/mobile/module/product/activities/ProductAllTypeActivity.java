/*
 * Shows product types in a four-column grid, titled from the "title" extra or a default string.
 * The types list is handed to the adapter empty and filled in place when the backend replies, then
 * the adapter is notified. Entries marked as the all-category entry or as hidden are skipped.
 * Tapping a type routes a category URL built from its id through UrlRouter2, titled with the
 * type's title.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.ProductTypeAdapter;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.callback.ProductTypeListener;

import java.util.ArrayList;

/**
 * All the product types in a grid; a type opens its category page.
 */
public class ProductAllTypeActivity extends BaseActivity {

    /**
     * Shared with the adapter by reference, so it is changed in place and each change must be
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<ProductType> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_products);
        String title = getIntent().getStringExtra("title");
        setUpToolbar(TextUtils.isEmpty(title) ? getString(R.string.activity_product_all_type_title) : title);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new ProductTypeAdapter(types, new ProductTypeListener() {
            @Override
            public void onTypeClick(ProductType productType) {
                UrlRouter2.handleUrl(ProductAllTypeActivity.this,
                        "https://www.shop.example/product/category/" + productType.getId(), productType.getTitle());
            }
        }, this));
        // One request for up to 100 types starting at 0; there is no paging, so types past the
        // first 100 are not shown.
        ProductApiClient.getInstance().getProductTypes(0, 100, new ProductApiClient.ResultCallback<MaxResponse<ProductType>>() {
            @Override
            public void onSuccess(MaxResponse<ProductType> result) {
                for (ProductType type : result.getResults()) {
                    // Only types that are neither the all-category entry nor hidden reach the
                    // grid.
                    if (!type.isAllCategory() && !type.isHide()) {
                        types.add(type);
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(ProductAllTypeActivity.this, e);
            }
        });
    }
}
