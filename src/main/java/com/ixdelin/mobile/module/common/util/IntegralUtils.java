package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.AppResources;

/**
 * Utility to handle integral.
 */
public class IntegralUtils {

    /**
     * Opens the page for buying integral.
     */
    public static void gotoBuyIntegral(Activity activity) {

        Intent accountIntent = new Intent();
        accountIntent.setAction("ixdelin.action.goto");
        accountIntent.setData(Uri.parse(activity.getString(AppResources.CommonStringRes.app_id) + "://" +"module.account.buy.integral"));
        activity.startActivity(accountIntent);
    }

    public static void showIntegralDialog(final Activity activity, int message, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int integralBuyOpen = activity.getResources().getInteger(AppResources.IntegerRes.integral_buy_available);
        if (integralBuyOpen == 1) {
            builder.setMessage(message);
            builder.setPositiveButton(AppResources.CommonStringRes.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    gotoBuyIntegral(activity);
                }
            }).setNegativeButton(AppResources.CommonStringRes.dialog_cancel, cancelListener);
        } else {
            builder.setMessage(AppResources.CommonStringRes.point_not_enough_dialog_message);
            builder.setPositiveButton(AppResources.CommonStringRes.dialog_confirm, cancelListener == null ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            } : cancelListener);
        }
        builder.create().show();
    }
}
