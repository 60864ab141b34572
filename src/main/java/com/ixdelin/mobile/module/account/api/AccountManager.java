package com.ixdelin.mobile.module.account.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Favor;
import com.ixdelin.mobile.module.common.models.FavorProduct;
import com.ixdelin.mobile.module.common.models.FavorReserve;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.util.AccountStore;

import java.lang.reflect.Type;
import java.util.HashMap;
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

    // voucher: the member's vouchers and favourites

    /** The signed-in member's vouchers, each with its status. */
    public void getVouchers(ApiCallback<MaxResponse<MemberVoucher>> callback) {
        api.get("member/vouchers", new TypeToken<MaxResponse<MemberVoucher>>() {}.getType(), callback);
    }

    /** The signed-in member's favourites of a type, read as reservations (0, 3) or products (1, 4). */
    public void getFavors(int type, ApiCallback<MaxResponse<Favor>> callback) {
        Type listType = type == 0 || type == 3 ? new TypeToken<MaxResponse<FavorReserve>>() {}.getType()
                : new TypeToken<MaxResponse<FavorProduct>>() {}.getType();
        api.get("member/favors?type=" + type, listType, callback);
    }
}
