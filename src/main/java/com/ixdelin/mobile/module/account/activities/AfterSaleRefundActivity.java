/*
 * Collects a reason and sends a refund application for the "order_id" and "mall_id" from the
 * launching intent. The screen closes when the backend confirms, and on failure it stays open and
 * reports the error.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.Logger;

import okhttp3.ResponseBody;

/**
 * Applies for the money back on a cancelled order ("order_id", "mall_id"), with the reason.
 */
public class AfterSaleRefundActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_after_sale_refund);
        setUpToolbar(R.string.maccount_service_refund_title);
        findViewById(R.id.refund_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read when the button is tapped, so the latest text is sent; an
                // empty reason is sent as is.
                String reason = ((EditText) findViewById(R.id.refund_reason)).getText().toString();
                // A missing "order_id" is sent as 0.
                AccountManager.getInstance().applyRefund(getIntent().getIntExtra("order_id", 0), getIntent().getStringExtra("mall_id"),
                        reason, new ApiCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody result) {
                                Logger.showSuccess(AfterSaleRefundActivity.this);
                                // Closes only after the backend accepts the application.
                                finish();
                            }

                            @Override
                            public void onFail(Throwable e) {
                                // The screen stays open with the reason kept, so the member can
                                // tap submit again.
                                Logger.showError(AfterSaleRefundActivity.this, e);
                            }
                        });
            }
        });
    }
}
