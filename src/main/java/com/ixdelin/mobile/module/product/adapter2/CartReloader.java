package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;

import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.CartBlock;

import java.util.List;

/**
 * Reloads the member's cart into CartCache after it changed, so counts in the cart and buying
 * limits are checked against it; then runs after.
 */
public class CartReloader {

    /**
     * Merchants skip the reload. Otherwise after runs exactly once, whether the load succeeds or
     * fails.
     */
    public static void reload(final Context context, final Runnable after) {
        if (AccountStore.getInstance().isMerchant(context)) {
            after.run();
            return;
        }
        ProductApiClient.getInstance().getCartBlocks(new ProductApiClient.ResultCallback<List<CartBlock>>() {
            @Override
            public void onSuccess(List<CartBlock> blocks) {
                new ProductCartManager(context).syncCartBlocks(blocks);
                after.run();
            }

            @Override
            public void onFail(Throwable e) {
                // A failed load leaves CartCache as it was. after still runs so the caller's next
                // step is not held up.
                after.run();
            }
        });
    }
}
