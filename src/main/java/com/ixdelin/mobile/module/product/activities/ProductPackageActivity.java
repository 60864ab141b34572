/*
 * Lists the packages that contain the product named by the "product_id" extra, with a cart button
 * and a badge. The package list is fetched once. The empty view is shown only after a successful
 * reply with no packages. The badge is bound at create time and again whenever refreshCart or
 * onAddedToCart is called; both are public so other code can report a cart change.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.PackageProducts;
import com.ixdelin.mobile.module.product.packages.adapters.PackageProductAdapter;

import java.util.List;

/**
 * The packages a product ("product_id") is sold in, each addable to the cart as a whole.
 */
public class ProductPackageActivity extends BaseActivity {

    private Button cartBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_products);
        setUpToolbar(R.string.pro_package_title);
        cartBadge = findViewById(R.id.cart_num);
        View cart = findViewById(R.id.cart);
        // The cart button is made visible explicitly here.
        cart.setVisibility(View.VISIBLE);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductPackageActivity.this, CartActivity.class));
            }
        });
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProductApiClient.getInstance().getPackages(getIntent().getStringExtra("product_id"),
                new ProductApiClient.ResultCallback<List<PackageProducts>>() {
                    @Override
                    public void onSuccess(List<PackageProducts> packages) {
                        // The adapter is set only on success; after a failure the list has no
                        // adapter and the empty view keeps its layout state.
                        recyclerView.setAdapter(new PackageProductAdapter(packages));
                        // Shown only when the reply is an empty list, hidden otherwise.
                        findViewById(R.id.empty).setVisibility(packages.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(ProductPackageActivity.this, e);
                    }
                });
        // The badge is bound at once, without waiting for the package load.
        refreshCart();
    }

    /** A package went into the cart. */
    public void onAddedToCart() {
        refreshCart();
    }

    /** The cart changed: its badge shows the new count. */
    public void refreshCart() {
        // Binds the badge straight from the manager; unlike the other screens, it does not reload
        // the cart through CartReloader first.
        new ProductCartManager(this).bindCartBadge(cartBadge);
    }
}
