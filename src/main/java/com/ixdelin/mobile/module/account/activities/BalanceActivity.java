/*
 * Fetches the member's balance once when the screen is created, and shows the amount and the list
 * of transactions from that same response.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.BalanceDetailAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.MemberBalance;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.Logger;

/**
 * The member's balance (module.account.mybalance, action ixdelin.action.balance) and its
 * transactions (BalanceDetailAdapter).
 */
public class BalanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_balance);
        setUpToolbar(R.string.maccount_balance_title);
        AccountManager.getInstance().getBalance(new ApiCallback<MemberBalance>() {
            @Override
            public void onSuccess(MemberBalance result) {
                ((TextView) findViewById(R.id.balance_amount)).setText(
                        getString(R.string.money_unit) + String.format("%.2f", result.getBalance() / 100.0));
                ((ListView) findViewById(R.id.balance_detail_list)).setAdapter(new BalanceDetailAdapter(BalanceActivity.this, result.getResults()));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(BalanceActivity.this, e);
            }
        });
    }
}
