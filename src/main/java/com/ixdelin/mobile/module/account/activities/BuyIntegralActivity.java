/*
 * Loads the points packages into BuyPointAdapter, which starts payment through this activity's
 * startActivityForResult using REQUEST_PAY. The override records the package's objectId and bill
 * from that intent before the payment screen opens. When payment returns RESULT_OK, buyPoints is
 * sent with the recorded values. Only after the backend confirms does the adapter credit the
 * points and finish.
 */
package com.ixdelin.mobile.module.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.BuyPointAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.BuyPoint;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;

import okhttp3.ResponseBody;

/**
 * Packages of points for sale (module.account.buy.integral, BuyPointAdapter). A package is paid
 * in PayActivity; once paid its points go to the member on the backend and in the kept account.
 */
public class BuyIntegralActivity extends BaseActivity {

    /**
     * Public, so code outside this class can start the payment with a code this activity
     * recognizes.
     */
    public static final int REQUEST_PAY = 18;

    private BuyPointAdapter adapter;
    /** The package being paid for (objectId) and its bill. */
    private String payingObjectId;
    /**
     * Both stay null until a REQUEST_PAY start records them, and each later start overwrites them.
     */
    private String payingBillNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_buy_integral);
        setUpToolbar(R.string.maccount_buy_points_title);
        final ListView list = findViewById(R.id.buy_points_list);
        AccountManager.getInstance().getBuyPoints(new ApiCallback<MaxResponse<BuyPoint>>() {
            @Override
            public void onSuccess(MaxResponse<BuyPoint> result) {
                adapter = new BuyPointAdapter(BuyIntegralActivity.this, result.getResults());
                list.setAdapter(adapter);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(BuyIntegralActivity.this, e);
            }
        });
    }

    /** The adapter starts the payment: which package and bill it is are in its intent. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only payment starts are recorded; every other request passes straight through to super.
        if (requestCode == REQUEST_PAY) {
            payingObjectId = intent.getStringExtra("objectId");
            // The key is spelled "bilNum", the same key LevelBuyActivity puts on its payment
            // intent.
            payingBillNum = intent.getStringExtra("bilNum");
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment sends nothing to the backend, and the recorded values stay
        // until the next payment start.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            AccountManager.getInstance().buyPoints(payingObjectId, payingBillNum, new ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    // Credits the points only after the backend accepts the purchase. A failure is
                    // reported instead, and the screen stays open.
                    adapter.addIntegralAndFinish();
                }

                @Override
                public void onFail(Throwable e) {
                    Logger.showError(BuyIntegralActivity.this, e);
                }
            });
        }
    }
}
