package com.ixdelin.mobile.module.account.api;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The account module's calls to the backend: signing in, and the signed-in member's lists and
 * actions. Answers come on the main thread, through ApiClient.
 */
public class AccountManager {

    private static AccountManager instance;

    private final ApiClient api = ApiClient.getInstance();

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AccountStore.getInstance().getAccountId(ApiClient.getAppContext()));
    }

    /** Signs in with phone (after its country code) and password; the answer is the member's account. */
    public void login(String countryCode, String phone, String password, ApiCallback<JsonObject> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("countryCode", countryCode);
        body.put("phone", phone);
        body.put("password", password);
        api.post("login", body, JsonObject.class, callback);
    }

    /** Moves the member's order on (received, ...); the backend refuses what its status doesn't allow. */
    public void updateOrderStatus(String accountId, String orderId, int status, ApiCallback<ResponseBody> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderStatus", status);
        api.postForBody("orders/" + orderId + "/status", body, callback);
    }

    // service: after-sale
    /** The member's orders that can get after-sale service (the mall's when bbc), matching keyword. */
    public void getAfterSaleOrders(String keyword, boolean bbc, ApiCallback<MaxResponse<Order>> callback) {
        api.get("afterSale/orders?mall=" + bbc + "&keyword=" + Uri.encode(keyword),
                new TypeToken<MaxResponse<Order>>() {}.getType(), callback);
    }

    /** The member's after-sale applications, newest first. */
    public void getAfterSaleProgresses(ApiCallback<MaxResponse<SaleServiceProgress>> callback) {
        api.get("afterSale/applications", new TypeToken<MaxResponse<SaleServiceProgress>>() {}.getType(), callback);
    }

    /** Applies for after-sale service of an order's item, with the reason and the pictures. */
    public void applyAfterSale(int orderId, int productId, String mallId, String reason, List<String> pictures,
                               ApiCallback<ResponseBody> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderId", orderId);
        body.put("productId", productId);
        body.put("mallId", mallId);
        body.put("reason", reason);
        body.put("pictures", pictures);
        api.postForBody("afterSale/applications", body, callback);
    }

    /** Applies for the money back on a cancelled order. */
    public void applyRefund(int orderId, String mallId, String reason, ApiCallback<ResponseBody> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderId", orderId);
        body.put("mallId", mallId);
        body.put("reason", reason);
        api.postForBody("afterSale/refunds", body, callback);
    }
}
