/*
 * Shows a dialog when the user's integral is short. Depending on a build-time switch, it either
 * offers a way to buy more or only shows a notice. Buying opens another module through an implicit
 * intent whose URI is built from the app_id string resource.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import com.ixdelin.mobile.module.common.R;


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
        // The URI has the form "<app_id>://module.account.buy.integral", so it resolves only if
        // some activity handles that scheme with the "ixdelin.action.goto" action.
        accountIntent.setData(Uri.parse(activity.getString(R.string.app_id) + "://" +"module.account.buy.integral"));
        activity.startActivity(accountIntent);
    }

    public static void showIntegralDialog(final Activity activity, int message, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The integer resource acts as a switch: only the value 1 enables the buy path, and any
        // other value shows the fixed notice instead.
        int integralBuyOpen = activity.getResources().getInteger(R.integer.integral_buy_available);
        if (integralBuyOpen == 1) {
            // In the buy branch the caller's message resource is used, and confirming closes the
            // dialog before opening the purchase page.
            builder.setMessage(message);
            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    gotoBuyIntegral(activity);
                }
            }).setNegativeButton(R.string.dialog_cancel, cancelListener);
        } else {
            builder.setMessage(R.string.point_not_enough_dialog_message);
            // In the notice branch there is only one button. A non-null cancelListener handles it,
            // and when null a listener that only dismisses is used.
            builder.setPositiveButton(R.string.dialog_confirm, cancelListener == null ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            } : cancelListener);
        }
        builder.create().show();
    }
}
