/*
 * Shows the member's vouchers from AccountManager.getVouchers. The adapter is set at once over an
 * empty list, and the answer fills that list later. The screen therefore starts blank and rows
 * appear only when the call succeeds.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.VoucherAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in member's vouchers (module.account.voucher), as the backend holds them (VoucherAdapter).
 */
public class VoucherActivity extends BaseActivity {

    /**
     * The adapter reads this same list object, so every change must be followed by a notify call.
     */
    private final List<MemberVoucher> vouchers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_voucher);
        setUpToolbar(R.string.maccount_voucher_title);
        RecyclerView list = findViewById(R.id.voucher_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        final VoucherAdapter adapter = new VoucherAdapter(this, vouchers);
        list.setAdapter(adapter);
        AccountManager.getInstance().getVouchers(new ApiCallback<MaxResponse<MemberVoucher>>() {
            @Override
            public void onSuccess(MaxResponse<MemberVoucher> result) {
                // The results are appended rather than replacing anything, and the adapter is then
                // told the whole data set changed.
                vouchers.addAll(result.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                // On failure the list stays empty and only the error is shown.
                Logger.showError(VoucherActivity.this, e);
            }
        });
    }
}
