/*
 * Shows the member's orders in tabs, one OrderListFragment per status from the resources. When a
 * started activity comes back, it reloads all the tabs that are attached.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.TabFragmentAdapter;
import com.ixdelin.mobile.module.product.fragments.OrderListFragment;

/**
 * The member's orders, a tab for each status (TabFragmentAdapter). Whatever may have moved an
 * order on (its detail, a payment, a review) has all the tabs loaded again.
 */
public class OrderActivity extends BaseActivity {

    public static final int REQUEST_PAY = 12;
    public static final int REQUEST_REVIEW = 13;

    private TabFragmentAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_order);
        setUpToolbar(R.string.module_order_name);
        // Both arrays are read by the same index, so titles must have at least as many entries as
        // statuses.
        int[] statuses = getResources().getIntArray(R.array.morder_tab_statuses);
        String[] titles = getResources().getStringArray(R.array.morder_tab_titles);
        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        for (int i = 0; i < statuses.length; i++) {
            tabAdapter.addFragment(OrderListFragment.newInstance(statuses[i]), titles[i]);
        }
        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(tabAdapter);
    }

    /** Loads the orders of every tab shown again. */
    public void reloadOrders() {
        // Only fragments already added to the activity are reloaded; the others are skipped.
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            Fragment fragment = tabAdapter.getItem(i);
            if (fragment.isAdded()) {
                ((OrderListFragment) fragment).reload();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request code 11 whatever its result, and for any other request only when it
        // returned RESULT_OK.
        if (requestCode == 11 || resultCode == RESULT_OK) {
            reloadOrders();
        }
    }
}
