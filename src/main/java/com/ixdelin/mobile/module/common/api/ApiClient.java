/*
 * Sends REST calls to the shop backend through one shared OkHttp client. A public method picks a
 * path and an answer type, newRequest joins the path to the base url and adds the session token,
 * and enqueue runs the call on OkHttp's threads. Answers are decoded on that background thread,
 * either by Gson into the given type or copied as raw bytes. ApiCallback is then called on the
 * main thread through mainHandler, and a non-2xx answer becomes an ApiException. init must run
 * before the first getInstance, which reads the base url from resources.
 */
package com.ixdelin.mobile.module.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.AdvConfig;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateRequest;
import com.ixdelin.mobile.module.common.models.Category;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.Copyright;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.models.TagGroup;
import com.ixdelin.mobile.module.common.util.AccountStore;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The shop backend's REST client. Answers come back on the main thread.
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set by init and read by getInstance and newRequest. It is the application context, so
     * holding it statically keeps no activity alive.
     */
    private static Context appContext;
    private static ApiClient instance;

    /**
     * One OkHttp client and one Gson are shared by every call of the single instance.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String baseUrl;

    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onFail(Throwable e);
    }

    /**
     * An answer of the backend other than 2xx; code is the backend's errorCode, or the HTTP status.
     */
    public static class ApiException extends IOException {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The application, as init was given it. */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Builds the single instance lazily under the class lock. appContext must already be set by
     * init, or getString fails with a NullPointerException.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(appContext.getString(R.string.api_base_url));
        }
        return instance;
    }

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public <T> void get(String path, Type type, ApiCallback<T> callback) {
        enqueue(newRequest(path).get().build(), json(type), callback);
    }

    public <T> void post(String path, Object body, Type type, ApiCallback<T> callback) {
        enqueue(newRequest(path).post(RequestBody.create(JSON, gson.toJson(body))).build(), json(type), callback);
    }

    private Request.Builder newRequest(String path) {
        // path is appended to baseUrl with no separator added, so query text such as ?showAll=true
        // rides along unchanged.
        Request.Builder builder = new Request.Builder().url(baseUrl + path);
        // The token is read again for each request, so a login or logout takes effect on the next
        // call. A null or empty token sends no header.
        String token = AccountStore.getInstance().getSessionToken(appContext);
        if (!TextUtils.isEmpty(token)) {
            builder.header("X-Session-Token", token);
        }
        return builder;
    }

    private interface BodyReader<T> {
        T read(ResponseBody body) throws IOException;
    }

    private <T> BodyReader<T> json(final Type type) {
        return new BodyReader<T>() {
            @Override
            public T read(ResponseBody body) throws IOException {
                // body.string() reads the whole body into memory before Gson parses it. A body
                // that does not match type fails with a Gson exception, which enqueue catches.
                return gson.fromJson(body.string(), type);
            }
        };
    }

    private <T> void enqueue(Request request, final BodyReader<T> reader, final ApiCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // For example, a 404 whose body is {"errorCode":1203,"errorMessage":"x"} gives
                    // ApiException(1203, "x"). An empty body makes Gson return null, and a zero or
                    // missing errorCode gives ApiException(404, the HTTP reason).
                    if (!response.isSuccessful()) {
                        // Gson may throw on a body that is not JSON; that exception also goes to
                        // the catch and reaches onFail in place of an ApiException.
                        ErrorBody error = gson.fromJson(response.body().string(), ErrorBody.class);
                        throw error == null || error.errorCode == 0
                                ? new ApiException(response.code(), response.message())
                                : new ApiException(error.errorCode, error.errorMessage);
                    }
                    // The body is decoded here, off the main thread, so the Runnable only hands
                    // over a finished result.
                    final T result = reader.read(response.body());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Catches the ApiException thrown above as well as read and parse errors, so a
                    // response leads to either onSuccess or onFail.
                    deliverFailure(callback, e);
                } finally {
                    // Closing in finally frees the connection on every path. Readers must consume
                    // the body before this point, which is why wholeBody copies the bytes.
                    response.close();
                }
            }
        });
    }

    /**
     * Network failures and decoding failures are both posted here, so onFail also runs on the main
     * thread.
     */
    private void deliverFailure(final ApiCallback<?> callback, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(e);
            }
        });
    }

    private static class ErrorBody {
        int errorCode;
        String errorMessage;
    }

    public void fetchAdvConfig(ApiCallback<AdvConfig> callback) {
        get("adv/config", AdvConfig.class, callback);
    }

    /** Reads a body whole, off the main thread; the body handed on holds the bytes. */
    private final BodyReader<ResponseBody> wholeBody = new BodyReader<ResponseBody>() {
        @Override
        public ResponseBody read(ResponseBody body) throws IOException {
            // Copies the bytes into a new body with the same content type, so the callback can
            // still read it after enqueue closes the response.
            return ResponseBody.create(body.contentType(), body.bytes());
        }
    };

    /** Posts body and hands on the answer's bytes unread. */
    public void postForBody(String path, Object body, ApiCallback<ResponseBody> callback) {
        enqueue(newRequest(path).post(RequestBody.create(JSON, gson.toJson(body))).build(), wholeBody, callback);
    }

    public void getBody(String path, ApiCallback<ResponseBody> callback) {
        enqueue(newRequest(path).get().build(), wholeBody, callback);
    }

    /**
     * Takes a full url in place of a path and builds the request without newRequest, so the
     * session token header is not sent.
     */
    public void downloadFile(String url, ApiCallback<ResponseBody> callback) {
        enqueue(new Request.Builder().url(url).build(), wholeBody, callback);
    }

    /** The member's saved addresses. */
    public void getAddresses(ApiCallback<MaxResponse<Address>> callback) {
        get("addresses", new TypeToken<MaxResponse<Address>>() {}.getType(), callback);
    }

    public void getCopyright(ApiCallback<Copyright> callback) {
        get("copyright", Copyright.class, callback);
    }

    public void fetchDomain(ApiCallback<Domain> callback) {
        get("domain", Domain.class, callback);
    }

    public void fetchGifts(ApiCallback<MaxResponse<Gift>> callback) {
        get("gifts", new TypeToken<MaxResponse<Gift>>() {}.getType(), callback);
    }

    public void getHomeVouchers(ApiCallback<HomeVoucherResponse> callback) {
        get("vouchers/home", HomeVoucherResponse.class, callback);
    }

    public void receiveVoucher(String id, ApiCallback<ResponseBody> callback) {
        // Gson writes a bare Object as {}, so the receive call posts an empty JSON object; id is
        // placed into the path as given.
        postForBody("vouchers/" + id + "/receive", new Object(), callback);
    }

    public void receivePlatformVoucher(String id, ApiCallback<ResponseBody> callback) {
        postForBody("platformVouchers/" + id + "/receive", new Object(), callback);
    }

    public void fetchTagGroups(ApiCallback<MaxResponse<TagGroup>> callback) {
        get("tagGroups", new TypeToken<MaxResponse<TagGroup>>() {}.getType(), callback);
    }

    /**
     * The boolean is written as true or false into the query string.
     */
    public void fetchCategories(boolean showAll, ApiCallback<MaxResponse<FirstCategory>> callback) {
        get("categories?showAll=" + showAll, new TypeToken<MaxResponse<FirstCategory>>() {}.getType(), callback);
    }

    public void getCms(String id, ApiCallback<Cms> callback) {
        get("cms/" + id, Cms.class, callback);
    }

    public void getProductCategory(String id, ApiCallback<SecondCategory> callback) {
        get("categories/product/" + id, SecondCategory.class, callback);
    }

    public void getMallCategory(String id, ApiCallback<SecondCategory> callback) {
        get("categories/mall/" + id, SecondCategory.class, callback);
    }

    public void getReserveCategory(String id, ApiCallback<ReserveCategory> callback) {
        get("categories/reserve/" + id, ReserveCategory.class, callback);
    }

    public void getSelfShopCategory(String id, ApiCallback<CommonCategoryMongo> callback) {
        get("categories/selfshop/" + id, CommonCategoryMongo.class, callback);
    }

    public void getShopCategory(Integer id, ApiCallback<Category> callback) {
        get("categories/shop/" + id, Category.class, callback);
    }

    public void createCashier(CashierCreateRequest request, ApiCallback<CashierCreateInfo> callback) {
        // Unlike postForBody, this goes through post, so the answer is parsed into
        // CashierCreateInfo rather than handed on as raw bytes.
        post("cashiers", request, CashierCreateInfo.class, callback);
    }
}
