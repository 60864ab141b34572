package com.ixdelin.mobile.module.account.api;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.DistributionMember;
import com.ixdelin.mobile.module.account.models.Distributor;
import com.ixdelin.mobile.module.account.models.GroupDistributor;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.account.models.PrePayCardChargeInfo;
import com.ixdelin.mobile.module.account.models.PrePayCardInfo;
import com.ixdelin.mobile.module.account.models.RecommendUser;
import com.ixdelin.mobile.module.account.models.BuyPoint;
import com.ixdelin.mobile.module.account.models.IntegralRank;
import com.ixdelin.mobile.module.account.models.MemberBalance;
import com.ixdelin.mobile.module.account.models.MemberLevel;
import com.ixdelin.mobile.module.account.models.PointDetail;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Favor;
import com.ixdelin.mobile.module.common.models.FavorProduct;
import com.ixdelin.mobile.module.common.models.FavorReserve;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.util.AccountStore;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The account module's calls to the backend: signing in, and the signed-in member's lists and
 * actions. Answers come on the main thread, through ApiClient.
 */
public class AccountManager {

    /**
     * Created on first use by getInstance.
     */
    private static AccountManager instance;

    private final ApiClient api = ApiClient.getInstance();

    /**
     * Synchronized so that concurrent first calls can't create two instances.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Signed in means AccountStore holds a non-empty account id. No backend call is made to check
     * it.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AccountStore.getInstance().getAccountId(ApiClient.getAppContext()));
    }

    /** Signs in with phone (after its country code) and password; the answer is the member's account. */
    public void login(String countryCode, String phone, String password, ApiCallback<JsonObject> callback) {
        // The country code goes in a field of its own, apart from the phone.
        Map<String, Object> body = new HashMap<>();
        body.put("countryCode", countryCode);
        body.put("phone", phone);
        body.put("password", password);
        api.post("login", body, JsonObject.class, callback);
    }

    /** Moves the member's order on (received, ...); the backend refuses what its status doesn't allow. */
    public void updateOrderStatus(String accountId, String orderId, int status, ApiCallback<ResponseBody> callback) {
        // The order is named in the path and the new status in the body.
        Map<String, Object> body = new HashMap<>();
        body.put("orderStatus", status);
        api.postForBody("orders/" + orderId + "/status", body, callback);
    }

    // ---- messages, prepaid cards, income ----

    public void getMessages(ApiCallback<List<MessageInfo>> callback) {
        // The messages come as a plain list, not a MaxResponse.
        api.get("messages", new TypeToken<List<MessageInfo>>() {}.getType(), callback);
    }

    public void readMessage(String messageId, ApiCallback<ResponseBody> callback) {
        // Marking a message read posts an empty body; the message is named in the path.
        api.postForBody("messages/" + messageId + "/read", new HashMap<String, Object>(), callback);
    }

    public void getPrePayCards(ApiCallback<List<PrePayCardInfo>> callback) {
        api.get("prepayCards", new TypeToken<List<PrePayCardInfo>>() {}.getType(), callback);
    }

    /** A prepaid card's top-ups, spendings and refunds, newest first. */
    public void getPrePayCardCharges(String cardId, ApiCallback<List<PrePayCardChargeInfo>> callback) {
        // The card is named by its objectId in the path.
        api.get("prepayCards/" + cardId + "/charges", new TypeToken<List<PrePayCardChargeInfo>>() {}.getType(), callback);
    }

    public void getDistributors(ApiCallback<List<Distributor>> callback) {
        api.get("distribution/records", new TypeToken<List<Distributor>>() {}.getType(), callback);
    }

    public void getGroupDistributors(ApiCallback<List<GroupDistributor>> callback) {
        api.get("distribution/groupRecords", new TypeToken<List<GroupDistributor>>() {}.getType(), callback);
    }

    public void getDistributionMembers(ApiCallback<List<DistributionMember>> callback) {
        api.get("distribution/members", new TypeToken<List<DistributionMember>>() {}.getType(), callback);
    }

    public void getRecommendUsers(ApiCallback<List<RecommendUser>> callback) {
        api.get("distribution/recommended", new TypeToken<List<RecommendUser>>() {}.getType(), callback);
    }

    // points: the member's points history, the ranking, points and levels for sale, the balance

    /** The member's points history, newest first. */
    public void getPointDetails(ApiCallback<MaxResponse<PointDetail>> callback) {
        api.get("points/details", new TypeToken<MaxResponse<PointDetail>>() {}.getType(), callback);
    }

    /** The points ranking, most points first. */
    public void getIntegralRanks(ApiCallback<MaxResponse<IntegralRank>> callback) {
        api.get("points/ranking", new TypeToken<MaxResponse<IntegralRank>>() {}.getType(), callback);
    }

    /** The packages of points for sale. */
    public void getBuyPoints(ApiCallback<MaxResponse<BuyPoint>> callback) {
        api.get("points/packages", new TypeToken<MaxResponse<BuyPoint>>() {}.getType(), callback);
    }

    /** Adds the points of the package paid with billNum to the member's. */
    public void buyPoints(String objectId, String billNum, ApiCallback<ResponseBody> callback) {
        // billNum ties the points to the payment made for them.
        Map<String, Object> body = new HashMap<>();
        body.put("billNum", billNum);
        api.postForBody("points/packages/" + objectId + "/buy", body, callback);
    }

    /** The member's balance and its transactions. */
    public void getBalance(ApiCallback<MemberBalance> callback) {
        api.get("balance", MemberBalance.class, callback);
    }

    /** The member levels for sale, cheapest first. */
    public void getMemberLevels(ApiCallback<MaxResponse<MemberLevel>> callback) {
        api.get("levels", new TypeToken<MaxResponse<MemberLevel>>() {}.getType(), callback);
    }

    /** Makes the level, once paid, the member's; the answer is the member's new level. */
    public void buyLevel(int levelId, ApiCallback<JsonObject> callback) {
        // The level is named in the path and the body is empty.
        api.post("levels/" + levelId + "/buy", new HashMap<String, Object>(), JsonObject.class, callback);
    }

    // service: after-sale
    /** The member's orders that can get after-sale service (the mall's when bbc), matching keyword. */
    public void getAfterSaleOrders(String keyword, boolean bbc, ApiCallback<MaxResponse<Order>> callback) {
        // bbc goes as "true" or "false". The keyword is URL-encoded so spaces, & or = in it can't
        // split the query.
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

    // voucher: the member's vouchers and favourites

    /** The signed-in member's vouchers, each with its status. */
    public void getVouchers(ApiCallback<MaxResponse<MemberVoucher>> callback) {
        api.get("member/vouchers", new TypeToken<MaxResponse<MemberVoucher>>() {}.getType(), callback);
    }

    /** The signed-in member's favourites of a type, read as reservations (0, 3) or products (1, 4). */
    public void getFavors(int type, ApiCallback<MaxResponse<Favor>> callback) {
        // Only types 0 and 3 read as reservations; every other type, not just 1 and 4, reads as
        // products.
        Type listType = type == 0 || type == 3 ? new TypeToken<MaxResponse<FavorReserve>>() {}.getType()
                : new TypeToken<MaxResponse<FavorProduct>>() {}.getType();
        // The type also goes to the backend in the query, so it picks the favourites as well as
        // their parsing.
        api.get("member/favors?type=" + type, listType, callback);
    }
}
