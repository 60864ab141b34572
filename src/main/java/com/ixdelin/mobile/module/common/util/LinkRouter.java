package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.ixdelin.mobile.module.common.R;


/**
 * Opens a product from a link in a text, the way UrlRouter2 opens product/<id> and mall/product/<id>.
 */
public class LinkRouter {

    public static void openProduct(Context context, String id) {
        open(context, "module.product.detail", id);
    }

    public static void openMallProduct(Context context, String id) {
        open(context, "module.business.detail", id);
    }

    /**
     * Same action, scheme and id extra as IntentUtils; only the host differs.
     */
    private static void open(Context context, String host, String id) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://" + host));
        intent.putExtra("id", id);
        // No FLAG_ACTIVITY_NEW_TASK is set, so pass an Activity context.
        context.startActivity(intent);
    }
}
