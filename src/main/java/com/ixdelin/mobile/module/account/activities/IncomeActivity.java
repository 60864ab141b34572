/*
 * Shows four tabs over two views: one ListView shared by commission records, group records and the
 * team, and a RecyclerView for recommended users. Each tap fetches its data again, and on success
 * show() picks the visible view and a new adapter is swapped in. A failed load changes nothing on
 * screen, so the previous tab's content stays visible. Commission records load first.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.DistributionMemberAdapter;
import com.ixdelin.mobile.module.account.adapter.DistributorAdapter;
import com.ixdelin.mobile.module.account.adapter.RecommendUserAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.DistributionMember;
import com.ixdelin.mobile.module.account.models.Distributor;
import com.ixdelin.mobile.module.account.models.GroupDistributor;
import com.ixdelin.mobile.module.account.models.RecommendUser;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.List;

/**
 * The member's distribution income, a tab each: their commissions and group bonuses
 * (DistributorAdapter), their team (DistributionMemberAdapter) and the users they recommended
 * (RecommendUserAdapter).
 */
public class IncomeActivity extends BaseActivity {

    /**
     * Reused by three tabs, each of which replaces its adapter.
     */
    private ListView list;
    /**
     * Only the recommended-users tab uses this list.
     */
    private RecyclerView recommendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_income);
        setUpToolbar(R.string.maccount_income_title);
        list = findViewById(R.id.income_list);
        recommendList = findViewById(R.id.recommend_list);
        // A RecyclerView shows nothing without a layout manager, so one is set before any adapter
        // arrives.
        recommendList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.income_tab_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecords();
            }
        });
        findViewById(R.id.income_tab_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupRecords();
            }
        });
        findViewById(R.id.income_tab_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeam();
            }
        });
        findViewById(R.id.income_tab_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecommended();
            }
        });
        // Commission records are the first tab shown.
        showRecords();
    }

    /** Shows the list (or, for the recommended users, the other list). */
    private void show(boolean recommended) {
        // Exactly one of the two views is visible after this call.
        list.setVisibility(recommended ? View.GONE : View.VISIBLE);
        recommendList.setVisibility(recommended ? View.VISIBLE : View.GONE);
    }

    private void showRecords() {
        AccountManager.getInstance().getDistributors(new ApiCallback<List<Distributor>>() {
            @Override
            public void onSuccess(List<Distributor> records) {
                // The view is switched only on success, so a failure leaves the previous tab
                // showing.
                show(false);
                // DistributorAdapter takes commission records in its first slot and group records
                // in its second. The commission tab passes null as the second slot.
                list.setAdapter(new DistributorAdapter(IncomeActivity.this, records, null));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(IncomeActivity.this, e);
            }
        });
    }

    private void showGroupRecords() {
        AccountManager.getInstance().getGroupDistributors(new ApiCallback<List<GroupDistributor>>() {
            @Override
            public void onSuccess(List<GroupDistributor> records) {
                show(false);
                // The reverse of the commission tab: null for commissions and the group bonus
                // records in the second slot.
                list.setAdapter(new DistributorAdapter(IncomeActivity.this, null, records));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(IncomeActivity.this, e);
            }
        });
    }

    private void showTeam() {
        AccountManager.getInstance().getDistributionMembers(new ApiCallback<List<DistributionMember>>() {
            @Override
            public void onSuccess(List<DistributionMember> members) {
                show(false);
                // The team shares the ListView, with an adapter of its own.
                list.setAdapter(new DistributionMemberAdapter(IncomeActivity.this, members));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(IncomeActivity.this, e);
            }
        });
    }

    private void showRecommended() {
        AccountManager.getInstance().getRecommendUsers(new ApiCallback<List<RecommendUser>>() {
            @Override
            public void onSuccess(List<RecommendUser> users) {
                // This is the only tab that shows the RecyclerView.
                show(true);
                recommendList.setAdapter(new RecommendUserAdapter(users));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(IncomeActivity.this, e);
            }
        });
    }
}
