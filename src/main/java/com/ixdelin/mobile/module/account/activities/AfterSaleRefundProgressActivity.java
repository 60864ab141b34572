package com.ixdelin.mobile.module.account.activities;

import com.ixdelin.mobile.module.account.R;

/**
 * An application for the money back on a whole order ("service_progress"): shown as any
 * application, with all the order's items.
 */
public class AfterSaleRefundProgressActivity extends AfterSaleProgressDetailActivity {

    @Override
    protected int titleRes() {
        return R.string.maccount_service_refund_progress_title;
    }
}
