/*
 * Base for paged product lists. onCreate builds the screen, asks the subclass for an adapter and
 * starts the first page. loadMore is the one loader: it runs at start and whenever scrolling
 * reaches the bottom, requests PAGE_SIZE items starting at products.size(), appends them and
 * notifies the adapter. The total and loading fields stop overlapping requests and requests past
 * the end. createSwitchableAdapter and refreshCart are helpers that subclasses and other code may
 * use.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.CartReloader;
import com.ixdelin.mobile.module.product.adapter.ProductListAdapter2;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.api.ProductApiClient;

import java.util.ArrayList;

/**
 * A titled list of products loaded a page at a time from the backend; the next page comes when
 * the list is scrolled to its end. Subclasses say which products and how they are shown.
 */
public abstract class ProductPagingActivity extends BaseActivity {

    /**
     * Number of products requested per page.
     */
    protected static final int PAGE_SIZE = 15;

    /**
     * Grows in place and is shared with the adapter; its size is the skip of the next request.
     */
    protected final ArrayList<Product> products = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected TextView emptyView;
    /**
     * -1 means no reply yet, so the count is unknown and loadMore does not stop on it.
     */
    private int total = -1;
    /**
     * True while a request is in flight, so repeated scroll events at the bottom do not send
     * duplicate requests.
     */
    private boolean loading;

    /** The list's adapter over products. */
    protected abstract RecyclerView.Adapter createAdapter();

    /** Asks the backend for the products from skip on. */
    protected abstract void loadPage(int skip, int limit, ProductApiClient.ResultCallback<MaxResponse<Product>> callback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_products);
        setUpToolbar(getIntent().getStringExtra("title"));
        emptyView = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Called after recyclerView is assigned, because createSwitchableAdapter replaces its
        // layout manager.
        recyclerView.setAdapter(createAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false when nothing is left below; this fires on many
                // scroll events, and loadMore's guards keep it to one request at a time.
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        loadMore();
    }

    /** Loads the next page, unless one is loading or all are shown. */
    protected void loadMore() {
        // Example: with total 32 and 30 loaded, the next request asks for skip 30, limit 15; once
        // all 32 are loaded, nothing more is requested.
        if (loading || (total >= 0 && products.size() >= total)) {
            return;
        }
        loading = true;
        loadPage(products.size(), PAGE_SIZE, new ProductApiClient.ResultCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> result) {
                loading = false;
                // Every reply replaces the total, so a count that changes between pages is picked
                // up.
                total = result.getCount();
                // A null result list adds nothing, but the count is still taken.
                if (result.getResults() != null) {
                    products.addAll(result.getResults());
                }
                // The empty view is shown only when no product has loaded at all.
                emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                // Reset so a later scroll retries the same page; total is left as it was.
                loading = false;
                Logger.showError(ProductPagingActivity.this, e);
            }
        });
    }

    /** A ProductListAdapter2 over products, with the toolbar's button switching list and grid. */
    protected ProductListAdapter2 createSwitchableAdapter() {
        final ProductListAdapter2 adapter = new ProductListAdapter2(products);
        // A one-element array so the click listener can flip it; the start mode is grid when fast
        // cart type 4 is enabled. Fast cart is set only here and is not changed by the toggle.
        final boolean[] grid = {ProductCartManager.isFastCartTypeEnabled(this, 4)};
        adapter.setFastCartEnabled(grid[0]);
        recyclerView.setLayoutManager(grid[0] ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        View toggle = findViewById(R.id.layout_toggle);
        toggle.setVisibility(View.VISIBLE);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grid[0] = !grid[0];
                // Each toggle installs a new layout manager; adapter.toggleLayout must follow so
                // the item views match it.
                recyclerView.setLayoutManager(grid[0] ? new GridLayoutManager(ProductPagingActivity.this, 2)
                        : new LinearLayoutManager(ProductPagingActivity.this));
                adapter.toggleLayout();
            }
        });
        return adapter;
    }

    /** The cart changed: the cards show the counts in the cart again. */
    public void refreshCart() {
        CartReloader.reload(this, new Runnable() {
            @Override
            public void run() {
                // Runs after the cart reload so the cards show the new counts.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }
}
