/*
 * Shows the bill's subject and price, lets the user pick a payment method, and pays when the
 * button is pressed. The price arrives as a long in cents, defaults to 0 when absent, and is shown
 * in yuan through PriceDisplay. The button passes the selected method, the bill number and the
 * price to PaymentGateway.pay, whose boolean result decides the outcome. On true, an optional
 * callback_url is routed through UrlRouter2 before the activity finishes with RESULT_OK. On false,
 * a toast appears and the screen stays open for another try.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.PayTypeAdapter;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import pay.PaymentGateway;

/**
 * Pays a bill: order_subject and order_price (cents) for bilNum, with the method chosen in
 * PayTypeAdapter. Finishes with RESULT_OK once the provider has taken the payment, after opening
 * the pay link's callback_url (PayHelper) as a tapped link would.
 */
public class PayActivity extends BaseActivity {

    private PayTypeAdapter payTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_pay);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mcommon_pay_title);

        final long price = getIntent().getLongExtra("order_price", 0);
        // The extra key is spelled "bilNum", and callers must use that exact key.
        final String billNum = getIntent().getStringExtra("bilNum");
        ((TextView) findViewById(R.id.pay_subject)).setText(getIntent().getStringExtra("order_subject"));
        ((TextView) findViewById(R.id.pay_price)).setText(
                getString(R.string.money_unit) + PriceDisplay.toYuan(price).toPlainString());

        payTypeAdapter = new PayTypeAdapter(this);
        ListView payTypeList = findViewById(R.id.pay_type_list);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only records the choice in the adapter; nothing is paid until the button
                // is pressed.
                payTypeAdapter.setSelectedIndex(position);
            }
        });

        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PaymentGateway.pay(payTypeAdapter.getSelectedPayTypeId(), billNum, price)) {
                    // The callback link is opened only when present and non-empty, and it is
                    // started from this activity before it finishes.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("callback_url"))) {
                        UrlRouter2.handleUrl(PayActivity.this, getIntent().getStringExtra("callback_url"));
                    }
                    // The result is set before finish so the caller sees RESULT_OK; leaving any
                    // other way keeps Android's default RESULT_CANCELED.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Logger.showToast(PayActivity.this, R.string.mcommon_pay_failed);
                }
            }
        });
    }
}
