/*
 * Shows the member's favourites under two tabs: products, requested with type 1, and reservations,
 * requested with type 0. Every tab tap sends a new request, and its result replaces the list's
 * adapter. The screen opens on the products tab.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.FavorAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Favor;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;

/**
 * The signed-in member's favourites (module.account.favor): products (type 1) or reservations
 * (type 0), one tab each (FavorAdapter).
 */
public class FavorActivity extends BaseActivity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_favor);
        setUpToolbar(R.string.maccount_favor_title);
        list = findViewById(R.id.favor_list);
        findViewById(R.id.favor_tab_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 means products.
                load(1);
            }
        });
        findViewById(R.id.favor_tab_reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 means reservations.
                load(0);
            }
        });
        // Products are loaded first, with no tap needed.
        load(1);
    }

    /**
     * The type is final so the callback can pass the same type to the adapter, which then knows
     * which kind of favourite its rows hold.
     */
    private void load(final int type) {
        AccountManager.getInstance().getFavors(type, new ApiCallback<MaxResponse<Favor>>() {
            @Override
            public void onSuccess(MaxResponse<Favor> result) {
                list.setAdapter(new FavorAdapter(FavorActivity.this, result.getResults(), type));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(FavorActivity.this, e);
            }
        });
    }
}
