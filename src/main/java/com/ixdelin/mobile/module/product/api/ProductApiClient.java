/*
 * Wraps the shared ApiClient with one method per product-module endpoint. Most methods build a
 * path, often with skip and limit paging in the query, and pass the caller's callback straight
 * through with the type the answer is read as. getHomeAreas reads each area into the class its
 * recommendArea names, and getOrderFee rewrites ApiException failures into a JSON error message.
 * One instance is shared and is created lazily.
 */
package com.ixdelin.mobile.module.product.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Freight;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.product.models.Area;
import com.ixdelin.mobile.module.product.models.ArticleArea;
import com.ixdelin.mobile.module.product.models.BannerArea;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBatchData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;
import com.ixdelin.mobile.module.product.models.Gift;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.ExpressInfo;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.PackageProducts;
import com.ixdelin.mobile.module.product.models.PostedProduct;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.ixdelin.mobile.module.product.models.ProductCalcData;
import com.ixdelin.mobile.module.product.models.Promotion;
import com.ixdelin.mobile.module.product.models.QuickArea;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;
import com.ixdelin.mobile.module.product.models.TermsInfo;
import com.ixdelin.mobile.module.product.models.VipDiscount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The product module's calls to the backend: products, product types, the cart and its offers.
 * Answers come on the main thread, through ApiClient.
 */
public class ProductApiClient {

    private static ProductApiClient instance;

    /**
     * ResultCallback and ApiCallback only rename ApiClient.ApiCallback, so either kind is handed
     * to ApiClient unchanged.
     */
    public interface ResultCallback<T> extends ApiClient.ApiCallback<T> {
    }

    public interface ApiCallback<T> extends ApiClient.ApiCallback<T> {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized ProductApiClient getInstance() {
        if (instance == null) {
            instance = new ProductApiClient();
        }
        return instance;
    }

    private final ApiClient api = ApiClient.getInstance();
    /**
     * Used only to read home areas element by element.
     */
    private final Gson gson = new Gson();

    /** The home page's areas, each read as the kind its recommendArea names. */
    public void getHomeAreas(final ResultCallback<List<Area>> callback) {
        api.get("home/areas", JsonArray.class, new ApiClient.ApiCallback<JsonArray>() {
            @Override
            public void onSuccess(JsonArray result) {
                List<Area> areas = new ArrayList<>();
                // Each element must be a JSON object holding a string recommendArea; that value
                // picks the class Gson reads the whole element into.
                for (JsonElement element : result) {
                    areas.add(gson.fromJson(element, areaClass(element.getAsJsonObject().get("recommendArea").getAsString())));
                }
                callback.onSuccess(areas);
            }

            @Override
            public void onFail(Throwable e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * Any name not listed falls back to ProductArea. For example, "quickMenu" reads as QuickArea,
     * and an unlisted name reads as a product area.
     */
    private static Class<? extends Area> areaClass(String recommendArea) {
        switch (recommendArea) {
            case "topBanner":
            case "advertising":
            case "rollAdvertising":
                return BannerArea.class;
            case "quickMenu":
                return QuickArea.class;
            case "home_area_article":
            case "home_area_article_item":
                return ArticleArea.class;
            default:
                return ProductArea.class;
        }
    }

    /** The products of a home area, by its key. */
    public void getAreaProducts(String areaKey, int skip, int limit, ResultCallback<MaxResponse<Product>> callback) {
        api.get("home/areas/" + areaKey + "/products?skip=" + skip + "&limit=" + limit,
                new TypeToken<MaxResponse<Product>>() {}.getType(), callback);
    }

    public void getPromotionProducts(String promotionKey, int skip, int limit, ResultCallback<MaxResponse<Product>> callback) {
        api.get("promotions/" + promotionKey + "/products?skip=" + skip + "&limit=" + limit,
                new TypeToken<MaxResponse<Product>>() {}.getType(), callback);
    }

    /** Products whose title holds the keyword, narrowed to a category and to tags when given. */
    public void searchProducts(String keyword, int categoryId, List<String> tags, int skip, int limit,
                               ResultCallback<MaxResponse<Product>> callback) {
        // The keyword and tags go through Uri.encode, so spaces or '&' in them cannot break the
        // query; the numeric values are appended as they are.
        StringBuilder path = new StringBuilder("products/search?keyword=").append(Uri.encode(keyword))
                .append("&categoryId=").append(categoryId).append("&skip=").append(skip).append("&limit=").append(limit);
        // Each tag becomes its own parameter: tags [a, b] add "&tag=a&tag=b". The list must not be
        // null, and an empty list adds nothing.
        for (String tag : tags) {
            path.append("&tag=").append(Uri.encode(tag));
        }
        api.get(path.toString(), new TypeToken<MaxResponse<Product>>() {}.getType(), callback);
    }

    public void getTerms(String productId, ResultCallback<List<TermsInfo>> callback) {
        api.get("products/" + productId + "/terms", new TypeToken<List<TermsInfo>>() {}.getType(), callback);
    }

    /** The vouchers a member can receive for a product. */
    public void getProductVouchers(String productId, ResultCallback<List<Voucher>> callback) {
        api.get("products/" + productId + "/vouchers", new TypeToken<List<Voucher>>() {}.getType(), callback);
    }

    public void getPackages(String productId, ResultCallback<List<PackageProducts>> callback) {
        api.get("products/" + productId + "/packages", new TypeToken<List<PackageProducts>>() {}.getType(), callback);
    }

    public void getComments(String productId, int skip, int limit, ResultCallback<MaxResponse<Comment>> callback) {
        api.get("products/" + productId + "/comments?skip=" + skip + "&limit=" + limit,
                new TypeToken<MaxResponse<Comment>>() {}.getType(), callback);
    }

    public void postComments(List<Comment> comments, ResultCallback<ResponseBody> callback) {
        api.postForBody("comments", comments, callback);
    }

    /** The member's orders in a status (0: all of them), newest first. */
    public void getOrders(int status, int skip, int limit, ResultCallback<MaxResponse<Order>> callback) {
        api.get("orders?status=" + status + "&skip=" + skip + "&limit=" + limit,
                new TypeToken<MaxResponse<Order>>() {}.getType(), callback);
    }

    public void getOrder(String orderId, ResultCallback<Order> callback) {
        api.get("orders/" + orderId, Order.class, callback);
    }

    /** The trace of the order's parcel. */
    public void getOrderExpress(String orderId, ResultCallback<ExpressInfo> callback) {
        api.get("orders/" + orderId + "/express", ExpressInfo.class, callback);
    }

    /** Pickup points, nearest to the address first. */
    public void getDeliveryPoints(String addressId, ResultCallback<List<DeliveryPoint>> callback) {
        api.get("deliveryPoints?addressId=" + addressId, new TypeToken<List<DeliveryPoint>>() {}.getType(), callback);
    }

    /** The member's vouchers that can be used on these items. */
    public void getUsableVouchers(List<ReqOrderFee.Item> items, ResultCallback<List<Voucher>> callback) {
        api.post("vouchers/usable", items, new TypeToken<List<Voucher>>() {}.getType(), callback);
    }

    /** Places the order; the answer is the order placed. */
    public void submitOrder(Map<String, Object> order, ResultCallback<Order> callback) {
        api.post("orders", order, Order.class, callback);
    }

    /** The open groups of a group-buy product. */
    public void getGroups(String productId, ResultCallback<List<GroupPurchase>> callback) {
        api.get("products/" + productId + "/groups", new TypeToken<List<GroupPurchase>>() {}.getType(), callback);
    }

    public void getGroup(String groupId, ResultCallback<GroupPurchase> callback) {
        api.get("groups/" + groupId, GroupPurchase.class, callback);
    }

    public void loadProduct(String productId, ResultCallback<Product> callback) {
        api.get("products/" + productId, Product.class, callback);
    }

    public void getProducts(int categoryId, Integer skip, int limit, String sort, ResultCallback<MaxResponse<Product>> callback) {
        // The sort string is appended unencoded, for example "priorOrder,-onlineTime".
        api.get("products?categoryId=" + categoryId + "&skip=" + skip + "&limit=" + limit + "&sort=" + sort,
                new TypeToken<MaxResponse<Product>>() {}.getType(), callback);
    }

    public void checkProducts(ArrayList<Integer> productIds, ResultCallback<MaxResponse<Product>> callback) {
        Map<String, Object> body = new HashMap<>();
        // The ids are sent inside an object, {"ids": [...]}.
        body.put("ids", productIds);
        api.post("products/check", body, new TypeToken<MaxResponse<Product>>() {}.getType(), callback);
    }

    public void getProductTypes(int skip, int limit, ResultCallback<MaxResponse<ProductType>> callback) {
        api.get("productTypes?skip=" + skip + "&limit=" + limit, new TypeToken<MaxResponse<ProductType>>() {}.getType(), callback);
    }

    public void getSecondCategories(int categoryId, Integer skip, int limit, int type, String sort,
                                    ResultCallback<MaxResponse<SecondCategory>> callback) {
        // Reads the child categories of categoryId.
        api.get("productTypes/" + categoryId + "/children?skip=" + skip + "&limit=" + limit + "&type=" + type + "&sort=" + sort,
                new TypeToken<MaxResponse<SecondCategory>>() {}.getType(), callback);
    }

    public void getSecondCategoryBannerList(String categoryId, ResultCallback<List<NewBanner>> callback) {
        api.get("productTypes/" + categoryId + "/banners", new TypeToken<List<NewBanner>>() {}.getType(), callback);
    }

    public void getVipDiscounts(String productId, ResultCallback<List<VipDiscount>> callback) {
        api.get("products/" + productId + "/vipDiscounts", new TypeToken<List<VipDiscount>>() {}.getType(), callback);
    }

    public void getPromotions(String productId, ResultCallback<List<Promotion>> callback) {
        api.get("products/" + productId + "/promotions", new TypeToken<List<Promotion>>() {}.getType(), callback);
    }

    public void calculateGifts(ProductCalcData product, ResultCallback<List<Gift>> callback) {
        api.post("promotions/gifts", product, new TypeToken<List<Gift>>() {}.getType(), callback);
    }

    public void getCartBlocks(ResultCallback<List<CartBlock>> callback) {
        api.get("cart", new TypeToken<List<CartBlock>>() {}.getType(), callback);
    }

    /** Answers {"number": lines in the cart}. */
    public void getCartCount(ResultCallback<ResponseBody> callback) {
        // getBody hands back the raw body, so the caller parses the number itself.
        api.getBody("cart/count", callback);
    }

    /** Puts products (and gifts) in the cart. */
    public void addToCart(List<PostedProduct> products, ResultCallback<ResponseBody> callback) {
        api.postForBody("cart/items", products, callback);
    }

    /** Sets the count, or the tick, of several cart lines. */
    public void updateCartCount(CartBatchData data, ResultCallback<ResponseBody> callback) {
        // Posts to the same batch path as updateCartChecked; the CartBatchData carries whether
        // counts or ticks are set.
        api.postForBody("cart/batch", data, callback);
    }

    public void updateCartChecked(CartBatchData data, ResultCallback<ResponseBody> callback) {
        api.postForBody("cart/batch", data, callback);
    }

    /** The totals of cart blocks after their offers. */
    public void calcCart(List<CalcCartData> blocks, ResultCallback<List<BlockResult>> callback) {
        api.post("cart/calc", blocks, new TypeToken<List<BlockResult>>() {}.getType(), callback);
    }

    /** The gifts an offer gives. */
    public void getGifts(String specialOfferId, ResultCallback<List<Gift>> callback) {
        api.get("promotions/" + specialOfferId + "/gifts", new TypeToken<List<Gift>>() {}.getType(), callback);
    }

    public void receiveVoucher(String voucherId, ResultCallback<ResponseBody> callback) {
        // The voucher is named in the path, and the body is a bare Object with no fields.
        api.postForBody("vouchers/" + voucherId + "/receive", new Object(), callback);
    }

    public void getFreightTemplate(String freightId, ApiCallback<Freight> callback) {
        api.get("freights/" + freightId, Freight.class, callback);
    }

    /**
     * The reckoning of an order about to be placed. A refusal comes as a Throwable whose message
     * is the backend's error, {"errorCode":..,"errorMessage":..}.
     */
    public void getOrderFee(String userId, List<ReqOrderFee> fees, final ApiCallback<OrderFee> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("fees", fees);
        // Success passes through unchanged; only failures are reshaped.
        api.post("orders/fee", body, OrderFee.class, new ApiClient.ApiCallback<OrderFee>() {
            @Override
            public void onSuccess(OrderFee result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(Throwable e) {
                // Only ApiException carries a code. A code of 400 with message "x" becomes the
                // message {"errorCode":"400","errorMessage":"x"}, with the code as a string and
                // the original kept as the cause. Other failures pass through untouched.
                if (e instanceof ApiClient.ApiException) {
                    JsonObject error = new JsonObject();
                    error.addProperty("errorCode", String.valueOf(((ApiClient.ApiException) e).code));
                    error.addProperty("errorMessage", e.getMessage());
                    callback.onFail(new Exception(error.toString(), e));
                } else {
                    callback.onFail(e);
                }
            }
        });
    }

    /** Sets a cart line's count; check also ticks it for checkout. */
    public void updateCartCount(String objectId, int count, boolean check, ResultCallback<ResponseBody> callback) {
        // Unlike the batch overload, this posts to the line's own path with a body such as
        // {"count":3,"check":false}.
        Map<String, Object> body = new HashMap<>();
        body.put("count", count);
        body.put("check", check);
        api.postForBody("cart/items/" + objectId, body, callback);
    }

    public void removeCartItems(List<String> objectIds, ResultCallback<ResponseBody> callback) {
        // The ids are posted as a bare JSON array.
        api.postForBody("cart/remove", objectIds, callback);
    }
}
