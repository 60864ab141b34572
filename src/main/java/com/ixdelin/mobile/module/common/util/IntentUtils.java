package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.ixdelin.mobile.module.common.R;


/**
 * Intents to the app's screens of other modules.
 */
public class IntentUtils {

    /** The product detail of productId, through the app's goto action. */
    public static Intent getProductDetailIntent(Context context, String productId) {
        // Returned, not started: the caller starts it.
        Intent intent = new Intent("ixdelin.action.goto");
        // The scheme is the app_id string, so the target screen must be registered under that
        // scheme and this host.
        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.detail"));
        intent.putExtra("id", productId);
        return intent;
    }
}
