/*
 * Fetches the points history and the points ranking once, both started in onCreate and independent
 * of each other, so one failing leaves the other shown. The tab buttons only switch which list is
 * visible and never fetch. The history list is the one meant to be visible first, since nothing
 * here hides it at start.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.IntegralRankAdapter;
import com.ixdelin.mobile.module.account.adapter.PointDetailAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.IntegralRank;
import com.ixdelin.mobile.module.account.models.PointDetail;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;

/**
 * The member's points (module.account.integral): the points history (PointDetailAdapter) and,
 * on the other tab, the points ranking (IntegralRankAdapter).
 */
public class IntegralActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_integral);
        setUpToolbar(R.string.maccount_points_title);
        // Both views are final so the listeners and callbacks below can capture them.
        final ListView details = findViewById(R.id.points_detail_list);
        final RecyclerView ranking = findViewById(R.id.points_ranking_list);
        // The ranking list is a RecyclerView and needs a layout manager before its adapter can
        // show rows.
        ranking.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.points_tab_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing one list hides the other, so exactly one is visible after a tab tap.
                details.setVisibility(View.VISIBLE);
                ranking.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.points_tab_ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                details.setVisibility(View.GONE);
                ranking.setVisibility(View.VISIBLE);
            }
        });
        // Loaded at once, whichever tab is shown, and never reloaded while the screen lives.
        AccountManager.getInstance().getPointDetails(new ApiCallback<MaxResponse<PointDetail>>() {
            @Override
            public void onSuccess(MaxResponse<PointDetail> result) {
                details.setAdapter(new PointDetailAdapter(IntegralActivity.this, result.getResults()));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(IntegralActivity.this, e);
            }
        });
        // Started right after the history request, without waiting for it to return.
        AccountManager.getInstance().getIntegralRanks(new ApiCallback<MaxResponse<IntegralRank>>() {
            @Override
            public void onSuccess(MaxResponse<IntegralRank> result) {
                ranking.setAdapter(new IntegralRankAdapter(result.getResults()));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(IntegralActivity.this, e);
            }
        });
    }
}
