/*
 * Applies the logged-in member's level discount to a price.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import java.util.Map;

/**
 * Utility to compute prices.
 */
public class PriceUtils {

    public static long calculateLevelPrice(Context ctx, Map<String, Float> levelDiscount, long price) {

        if(levelDiscount != null) {

            // The account's nested level id is turned into a string, because the discount map is
            // keyed by string.
            String levelId = null;

            Object levelIdObj = AccountStore.getInstance().getNestedValue(ctx, "level", "id");
            if(levelIdObj != null) {
                levelId = String.valueOf(levelIdObj);
            }

            long levelPrice;
            if(levelId != null && levelDiscount.containsKey(levelId)) {
                // Discounts are percentages of the price, computed in float and truncated to long.
                // Example: price 1000 with discount 85 gives 1000 * 85 / 100 = 850.
                levelPrice = (long) (price * levelDiscount.get(levelId) / 100.0f);
            } else {
                // Without a level id, or with no entry for it, the price stays unchanged, and so
                // does a null map.
                levelPrice = price;
            }

            // A non-positive discounted price keeps the original price
            if (levelPrice > 0) {
                price = levelPrice;
            }
        }
        return price;
    }

}
