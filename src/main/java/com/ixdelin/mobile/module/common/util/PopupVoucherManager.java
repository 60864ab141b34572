/*
 * Shows a dialog of home-page vouchers at most once every 12 hours per device. showPopupIfDue
 * compares the current time with the time saved when the dialog was last shown and, if it is due,
 * fetches vouchers. The fetch callback filters the list into the vouchers field and then builds
 * the dialog, which saves the new show time. The time is saved only when the dialog actually
 * appears, so an empty or failed fetch lets the next call try again.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.VoucherAdapter;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.widget.CustomDialog;
import com.ixdelin.mobile.module.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PopupVoucherManager {
    /**
     * Filled by the fetch callback just before showVoucherDialog reads it; null until a non-empty
     * response arrives.
     */
    private List<Voucher> vouchers;
    private Activity activity;

    public PopupVoucherManager(Activity activity) {
        this.activity = activity;
    }

    private void showVoucherDialog(HomeVoucherResponse response) {
        final CustomDialog dialog = new CustomDialog(activity, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_popup_voucher_dialog);
        // The dialog cannot be cancelled with back or outside taps; only the close view dismisses
        // it.
        dialog.setCancelable(false);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView)dialog.findViewById(R.id.title)).setText(response.getTitle());
        // The adapter gets a flag that is true only when the response's moduleType is 2.
        recyclerView.setAdapter(new VoucherAdapter(vouchers, response.getModuleType() == 2));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                0,
                0,
                PriceDisplay.dpToPx(activity, 4),
                0));
        dialog.show();
        // The show time is saved after the dialog opens; showPopupIfDue measures the 12-hour gap
        // from it.
        PrefsUtils.putValue(activity, "popupVoucher", "popupTime", System.currentTimeMillis());
    }

    private void fetchVouchers() {
        ApiClient.getInstance().getHomeVouchers(new ApiClient.ApiCallback<HomeVoucherResponse>() {
            @Override
            public void onSuccess(HomeVoucherResponse response) {
                if (response != null && response.getVouchers() != null && response.getVouchers().size() > 0) {
                    vouchers = new ArrayList<>();
                    for (Voucher voucher : response.getVouchers()) {
                        // With keepShowSwitch on, every voucher is kept; otherwise only vouchers
                        // not yet received are kept.
                        if(response.isKeepShowSwitch() || !voucher.isReceived()) {
                            vouchers.add(voucher);
                        }
                    }
                    // No dialog is built if nothing is left after filtering or if the activity is
                    // finishing or destroyed by the time the response arrives.
                    if(!vouchers.isEmpty() && !activity.isFinishing() && !activity.isDestroyed()) {
                        showVoucherDialog(response);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    public void showPopupIfDue() {
        // When no time has been saved yet the default 0 makes the gap huge, so the first call
        // always fetches.
        long lastPopupTx = PrefsUtils.getValue(activity, "popupVoucher", "popupTime", 0L);
        long currentTx = System.currentTimeMillis();
        // 1000*60*60*12 12个小时
        if (currentTx - lastPopupTx > 1000 * 60 * 60 * 12) {
            fetchVouchers();
        }
    }
}
