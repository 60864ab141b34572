/*
 * Sends analytics events for an order: one order-level event, then events for each item based on
 * its comma-separated category string. Only orders whose pay method equals 1 are reported, and
 * null orders are ignored.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.product.models.Order;

/**
 * 数据埋点报告订单
 */
public class OrderReporter {

    /**
     * 报告订单
     * @param context 上下文
     * @param order 订单
     */
    public static void reportOrder(Context context, Order order) {
        if (order == null || order.getPayMethod() != 1) {
            return;
        }

        // The discount argument is total minus real price: a total of 100 with a real price of 85
        // reports 15. The coupon argument is passed as an empty string.
        com.ixdelin.mobile.module.common.analytics.OrderTracker.trackOrder(context, order.getId(), order.getTotal(),
                order.getExpress(), order.getTotal() - order.getRealPrice(),
                "", order.getRealPrice(), order.getPayMethod());


        for (int i = 0; i < order.getItems().size(); i++) {
            Item item = order.getItems().get(i);
            String categories = item.getCategories();
            // With no categories, only the item event is sent, with an empty category and no
            // category events.
            if (TextUtils.isEmpty(categories)) {    // 判空
                // The item total is price times count: a price of 20 and a count of 3 give 60. The
                // item discount is passed as 0 in every branch.
                com.ixdelin.mobile.module.common.analytics.OrderTracker.trackOrderItem(context, order.getId(), item.getProductId(),
                        item.getTitle(), "", item.getPrice(),
                        item.getCount(), item.getPrice() * item.getCount(), 0,
                        "", item.getPrice(), order.getPayMethod());
            } else if (categories.contains(",")) { // 含有","
                // Each comma-separated part gets its own category event, and then a single item
                // event carries only the first part. For example, "a,b" sends category events for
                // a and b and an item event for a.
                String[] cats = categories.split(",");
                for (String cat : cats) {
                    com.ixdelin.mobile.module.common.analytics.OrderTracker.trackOrderItemCategory(context, order.getId(), item.getProductId(),
                            item.getTitle(), cat, item.getPrice(),
                            item.getCount(), item.getPrice() * item.getCount(), 0,
                            "", item.getPrice(), order.getPayMethod());
                }

                com.ixdelin.mobile.module.common.analytics.OrderTracker.trackOrderItem(context, order.getId(), item.getProductId(),
                        item.getTitle(), cats[0], item.getPrice(),
                        item.getCount(), item.getPrice() * item.getCount(), 0,
                        "", item.getPrice(), order.getPayMethod());
            } else {    // 只有一个分类
                // A category string without a comma sends one category event and one item event,
                // both with the whole string.
                com.ixdelin.mobile.module.common.analytics.OrderTracker.trackOrderItemCategory(context, order.getId(), item.getProductId(),
                        item.getTitle(), categories, item.getPrice(),
                        item.getCount(), item.getPrice() * item.getCount(), 0,
                        "", item.getPrice(), order.getPayMethod());

                com.ixdelin.mobile.module.common.analytics.OrderTracker.trackOrderItem(context, order.getId(), item.getProductId(),
                        item.getTitle(), categories, item.getPrice(),
                        item.getCount(), item.getPrice() * item.getCount(), 0,
                        "", item.getPrice(), order.getPayMethod());
            }
        }
    }


}
