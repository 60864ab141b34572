/*
 * Shows two tabs over two lists: orders that can get after-sale service, filtered by a keyword,
 * and the progress of the member's applications. onResume reloads both lists every time the screen
 * comes to the front, including the first time, so changes made on screens opened from here show
 * on return. The order adapter reports a new keyword through onSubmit, which stores it and reloads
 * only the orders. The tab buttons only switch visibility and never fetch.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.AfterSaleAdapter;
import com.ixdelin.mobile.module.account.adapter.AfterSaleProgressAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;

/**
 * After-sale service (module.account.service; "is_bbc" for the mall's orders): the member's orders
 * that can get it, searched by keyword, and in the second tab the progress of the applications.
 * Both are loaded again whenever the screen comes back (after an application, a refund).
 */
public class AfterSaleServiceActivity extends BaseActivity implements AfterSaleAdapter.OnKeywordSubmitListener {

    private RecyclerView orderList;
    private RecyclerView progressList;
    /**
     * Empty until the adapter submits a keyword. It is kept across resumes, so a reload repeats
     * the last search, and each new AfterSaleAdapter is given it back.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_service);
        setUpToolbar(R.string.maccount_service_title);
        orderList = findViewById(R.id.service_order_list);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        progressList = findViewById(R.id.service_progress_list);
        progressList.setLayoutManager(new LinearLayoutManager(this));
        // Both lists stay loaded, and the tabs only decide which one is visible.
        findViewById(R.id.service_tab_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderList.setVisibility(View.VISIBLE);
                progressList.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.service_tab_progress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderList.setVisibility(View.GONE);
                progressList.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyword search is repeated with the stored keyword.
        loadOrders();
        AccountManager.getInstance().getAfterSaleProgresses(new ApiCallback<MaxResponse<SaleServiceProgress>>() {
            @Override
            public void onSuccess(MaxResponse<SaleServiceProgress> result) {
                // A new adapter replaces the old one on each reload.
                progressList.setAdapter(new AfterSaleProgressAdapter(result.getResults()));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(AfterSaleServiceActivity.this, e);
            }
        });
    }

    @Override
    public void onSubmit(String key) {
        // Stored before loading, because loadOrders reads the field both for the request and again
        // when it builds the adapter.
        keyword = key;
        loadOrders();
    }

    private void loadOrders() {
        // Without the "is_bbc" extra this is false.
        AccountManager.getInstance().getAfterSaleOrders(keyword, getIntent().getBooleanExtra("is_bbc", false),
                new ApiCallback<MaxResponse<Order>>() {
                    @Override
                    public void onSuccess(MaxResponse<Order> result) {
                        // The current keyword is handed back, together with this activity as the
                        // listener for the next search.
                        orderList.setAdapter(new AfterSaleAdapter(result.getResults(), keyword, AfterSaleServiceActivity.this));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(AfterSaleServiceActivity.this, e);
                    }
                });
    }
}
