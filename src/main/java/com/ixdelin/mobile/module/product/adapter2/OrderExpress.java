/*
 * Decides whether an order carries shipment tracking details and formats them as "(carrier name
 * number)". Both methods share one rule: when the split type is 1 and the split logistics list is
 * non-empty, only the split entries are checked, and the first entry with both a carrier code and
 * a number wins. Otherwise the order's own code and number are used.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.util.ExpressCompanies;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.OrderSplit;

import java.util.ArrayList;

public class OrderExpress {
    public static boolean hasExpressInfo(Order order) {
        ArrayList<OrderSplit> orderSplitLogistics = order.getMemberOrderSplitLogisticsList();
        if (order.getOrderSplitType() == 1 && orderSplitLogistics != null && !orderSplitLogistics.isEmpty()) {
            for (OrderSplit orderSplit : orderSplitLogistics) {
                // An entry with only one of the two fields set is skipped. If no entry is
                // complete, the order-level fields are not consulted as a fallback.
                if (!TextUtils.isEmpty(orderSplit.getExpressCompanyCode()) && !TextUtils.isEmpty(orderSplit.getExpressNum()))
                    return true;
            }
            return false;
        } else {
            return !TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum());
        }
    }

    public static String getExpressText(Order order) {
        ArrayList<OrderSplit> orderSplitLogistics = order.getMemberOrderSplitLogisticsList();
        if (order.getOrderSplitType() == 1 && orderSplitLogistics != null && !orderSplitLogistics.isEmpty()) {
            for (OrderSplit orderSplit : orderSplitLogistics) {
                if (!TextUtils.isEmpty(orderSplit.getExpressCompanyCode()) && !TextUtils.isEmpty(orderSplit.getExpressNum()))
                    return "(" + ExpressCompanies.getName(orderSplit.getExpressCompanyCode())
                            + " " + orderSplit.getExpressNum() + ")";
            }
            // An empty string, not null, means there is no label, so callers can append the result
            // directly.
            return "";
        } else {
            return !TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())
                    ? "(" + ExpressCompanies.getName(order.getExpressCompanyCode()) + " " + order.getExpressNum() + ")" : "";
        }
    }
}
