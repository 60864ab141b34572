/*
 * Sends order analytics. Each public method builds one event as a map of named fields, and send
 * posts it to analytics/batch as a list holding only that event. trackOrder carries the order's
 * totals, while the item and item-category calls share itemEvent and differ only in the kind
 * field. Sending is fire and forget: nothing is returned, success is ignored and a failure is only
 * logged.
 */
package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Reports placed orders, their items and the items' categories to the backend's analytics.
 */
public class OrderTracker {

    public static void trackOrder(Context context, String orderId, long total, int express, long discount,
                                  String coupon, long realPrice, int payMethod) {
        Map<String, Object> event = event("order", orderId, payMethod);
        event.put("total", total);
        event.put("express", express);
        event.put("discount", discount);
        event.put("coupon", coupon);
        event.put("realPrice", realPrice);
        send(event);
    }

    public static void trackOrderItem(Context context, String orderId, int productId, String title, String category,
                                      long price, int count, long amount, int discount, String coupon, long realPrice, int payMethod) {
        send(itemEvent("orderItem", orderId, productId, title, category, price, count, amount, discount, coupon, realPrice, payMethod));
    }

    public static void trackOrderItemCategory(Context context, String orderId, int productId, String title, String category,
                                              long price, int count, long amount, int discount, String coupon, long realPrice, int payMethod) {
        send(itemEvent("orderItemCategory", orderId, productId, title, category, price, count, amount, discount, coupon, realPrice, payMethod));
    }

    /**
     * Builds the fields common to both item kinds. Here discount is an int, while trackOrder
     * passes a long.
     */
    private static Map<String, Object> itemEvent(String kind, String orderId, int productId, String title, String category,
                                                 long price, int count, long amount, int discount, String coupon, long realPrice, int payMethod) {
        Map<String, Object> event = event(kind, orderId, payMethod);
        event.put("productId", productId);
        event.put("title", title);
        event.put("category", category);
        event.put("price", price);
        event.put("count", count);
        event.put("amount", amount);
        event.put("discount", discount);
        event.put("coupon", coupon);
        event.put("realPrice", realPrice);
        return event;
    }

    private static Map<String, Object> event(String kind, String orderId, int payMethod) {
        Map<String, Object> event = new HashMap<>();
        event.put("kind", kind);
        event.put("orderId", orderId);
        event.put("payMethod", payMethod);
        // Stamped in milliseconds from the device clock when the event is built, not when the
        // backend receives it.
        event.put("time", System.currentTimeMillis());
        return event;
    }

    private static void send(Map<String, Object> event) {
        // Wrapped in a list because the endpoint takes a batch; each call sends a batch of exactly
        // one.
        List<Map<String, Object>> batch = new ArrayList<>();
        batch.add(event);
        // postForBody is used because the answer's content is not needed; its callback runs on the
        // main thread.
        ApiClient.getInstance().postForBody("analytics/batch", batch, new ApiClient.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
            }

            @Override
            public void onFail(Throwable e) {
                // A failed event is not retried or queued; after this log line it is gone.
                Logger.log("order analytics not sent: " + e.getMessage());
            }
        });
    }
}
