package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MemberVoucher;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One of the member's vouchers (extra "voucher"): its name, value and when it can be used.
 */
public class VoucherDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_voucher_detail);
        setUpToolbar(R.string.maccount_voucher_detail_title);
        // The starter must put a MemberVoucher under "voucher". Voucher type 0 shows the face
        // value, held in cents, divided by 100 with every ".00" removed. For example, 1500 cents
        // reads as 15 when the format prints two decimals. Other types show the discount text.
        MemberVoucher voucher = (MemberVoucher) getIntent().getSerializableExtra("voucher");
        ((TextView) findViewById(R.id.voucher_title)).setText(voucher.getVoucherName());
        ((TextView) findViewById(R.id.voucher_value)).setText(voucher.getVoucherType() == 0
                ? String.format(getString(R.string.acc_activity_my_voucher_value), voucher.getVoucherFaceValue() / 100f).replace(".00", "")
                : String.format(getString(R.string.text_voucher_discount), voucher.getDiscountStr()));
        // Dates use the device's default time zone. Each range's begin and end are read as
        // millisecond times.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        StringBuilder times = new StringBuilder();
        // Each range is written after a newline, so the text starts on a new line. A voucher with
        // no ranges leaves the text empty.
        for (MemberVoucher.VoucherEffectiveTime time : voucher.getVoucherEffectiveTimes()) {
            times.append('\n').append(format.format(new Date(time.getBegin()))).append(" - ").append(format.format(new Date(time.getEnd())));
        }
        ((TextView) findViewById(R.id.voucher_expire)).setText(String.format(getString(R.string.acc_activity_my_voucher_valid_time), times));
    }
}
