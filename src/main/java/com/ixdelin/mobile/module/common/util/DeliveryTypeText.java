/*
 * Maps an integer delivery type code to its display label from string resources.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import com.ixdelin.mobile.module.common.R;


public class DeliveryTypeText {
    public static String getDeliveryTypeName(Context context, int deliveryType) {
        String type = "";
        // Each listed code selects one string resource. Any other code, such as 6, falls through
        // and returns the empty string rather than null.
        switch (deliveryType) {
            case -10:
                type = context.getString(R.string.activity_order_confirm_free);
                break;
            case 0:
                type = context.getString(R.string.activity_order_confirm_express);
                break;
            case 5:
                type = context.getString(R.string.activity_order_confirm_self_fetch);
                break;
            case 4:
                type = context.getString(R.string.activity_order_confirm_deliver_home);
                break;
            case 3:
                type = context.getString(R.string.bbc_frag_cart_pager_title_deliver);
                break;
            case 2:
                type = context.getString(R.string.activity_order_confirm_common);
                break;
            case 1:
                type = context.getString(R.string.activity_order_confirm_ems);
                break;
            case -1:
                type = context.getString(R.string.activity_detail_address_choose_not_support);
                break;
        }
        return type;
    }
}
