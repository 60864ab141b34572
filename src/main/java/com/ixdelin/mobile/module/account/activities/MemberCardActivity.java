/*
 * Shows the stored member's nickname and account id, and draws that id as a 480 by 480 QR code and
 * a 600 by 150 Code 128 barcode with BarcodeGenerator.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.BarcodeGenerator;

/**
 * The member's card: their number as a QR code and a barcode (BarcodeGenerator), for the
 * store to scan.
 */
public class MemberCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_member_card);
        setUpToolbar(R.string.maccount_card_title);
        // The account id is the printed number and also the content of both codes, so all three
        // always match.
        String number = AccountStore.getInstance().getAccountId(this);
        ((TextView) findViewById(R.id.card_name)).setText(AccountStore.getInstance().getNickName(this));
        ((TextView) findViewById(R.id.card_number)).setText(number);
        ((ImageView) findViewById(R.id.card_qr_code)).setImageBitmap(BarcodeGenerator.createQrCode(number, 480, 480));
        ((ImageView) findViewById(R.id.card_bar_code)).setImageBitmap(BarcodeGenerator.createCode128(number, 600, 150));
    }
}
