/*
 * Shows the vouchers the backend reports as usable for the passed order items, led by a no-voucher
 * row, and returns the tapped choice to the caller. onCreate wires the single-choice list and its
 * click handler first, then fetches the vouchers. The success callback fills the vouchers field
 * and builds the row labels so that row i+1 shows vouchers[i]. The click handler relies on that
 * one-row offset, and it echoes the caller's product_position back so the caller can match the
 * choice to its group.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's vouchers that fit a freight group's items ("products", group "product_position"),
 * the one in use ("voucher_id") ticked, and "none". The choice goes back as "voucher_id".
 */
public class OrderVoucherListActivity extends BaseActivity {

    /**
     * Filled only in onSuccess; list row positions are one higher than indexes here because row 0
     * is the no-voucher entry.
     */
    private final List<Voucher> vouchers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_voucher);
        setUpToolbar(R.string.pro_order_voucher_title);
        final ListView list = findViewById(R.id.voucher_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // Example: tapping row 2 returns vouchers.get(1)'s id, and row 0 returns an empty
                // string for no voucher. The list has no rows until the adapter is set in
                // onSuccess, so this handler cannot run before vouchers is filled.
                result.putExtra("voucher_id", position == 0 ? "" : vouchers.get(position - 1).getObjectId());
                // Returned unchanged (0 if the caller gave none) so the caller knows which item
                // group the voucher belongs to.
                result.putExtra("product_position", getIntent().getIntExtra("product_position", 0));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        ArrayList<ReqOrderFee.Item> items = getIntent().getParcelableArrayListExtra("products");
        ProductApiClient.getInstance().getUsableVouchers(items, new ProductApiClient.ResultCallback<List<Voucher>>() {
            @Override
            public void onSuccess(List<Voucher> result) {
                vouchers.addAll(result);
                List<String> names = new ArrayList<>();
                names.add(getString(R.string.pro_order_no_voucher));
                int checked = 0;
                String current = getIntent().getStringExtra("voucher_id");
                for (Voucher voucher : vouchers) {
                    names.add(voucher.getName());
                    // The ticked row stays 0, the no-voucher row, when no id was passed or no
                    // voucher matches it.
                    if (voucher.getObjectId().equals(current)) {
                        // names.size() - 1 is the row just added, which is the voucher's index
                        // plus one.
                        checked = names.size() - 1;
                    }
                }
                list.setAdapter(new ArrayAdapter<>(OrderVoucherListActivity.this, android.R.layout.simple_list_item_single_choice, names));
                list.setItemChecked(checked, true);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(OrderVoucherListActivity.this, e);
            }
        });
    }
}
