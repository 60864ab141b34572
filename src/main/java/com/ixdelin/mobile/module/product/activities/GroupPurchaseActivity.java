/*
 * Shows a group buy fetched by the id in the intent. Whenever its adapter reports that the group's
 * time has ended, it fetches the group again and builds a new adapter from the fresh data.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.GroupPurchaseAdapter;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.GroupPurchase;

/**
 * A group buy ("group_id"): its product and price, who joined, how many are still needed and
 * until when; it loads again when its time runs out.
 */
public class GroupPurchaseActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_group);
        setUpToolbar(R.string.pro_group_title);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    /**
     * Each call builds a new GroupPurchaseAdapter, and the old adapter's end listener goes with
     * it.
     */
    private void load() {
        ProductApiClient.getInstance().getGroup(getIntent().getStringExtra("group_id"), new ProductApiClient.ResultCallback<GroupPurchase>() {
            @Override
            public void onSuccess(GroupPurchase group) {
                recyclerView.setAdapter(new GroupPurchaseAdapter(group, new GroupPurchaseAdapter.GroupEndListener() {
                    @Override
                    public void onGroupEnd() {
                        // Fetches the group again once it ends, so the screen shows what the
                        // backend now holds for it.
                        load();
                    }
                }));
            }

            @Override
            public void onFail(Throwable e) {
                // On failure the list keeps whatever adapter it already had.
                Logger.showError(GroupPurchaseActivity.this, e);
            }
        });
    }
}
