package com.ixdelin.mobile.module.cms.api;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import okhttp3.ResponseBody;

/**
 * The CMS module's calls to the backend: articles and paying for them.
 */
public class CmsApi {

    private static CmsApi instance;

    public interface ApiCallback<T> extends ApiClient.ApiCallback<T> {
    }

    public static synchronized CmsApi getInstance() {
        if (instance == null) {
            instance = new CmsApi();
        }
        return instance;
    }

    private final ApiClient api = ApiClient.getInstance();

    public void getArticle(String id, ApiCallback<Cms> callback) {
        api.get("articles/" + id, Cms.class, callback);
    }

    /** Articles of a home area ("where" names it), newest first. */
    public void getAreaArticles(String where, int skip, int limit, ApiCallback<MaxResponse<Cms>> callback) {
        api.get("articles?where=" + where + "&skip=" + skip + "&limit=" + limit,
                new TypeToken<MaxResponse<Cms>>() {}.getType(), callback);
    }

    /** Buys a paid article with the member's points. */
    public void payArticle(String id, ApiCallback<ResponseBody> callback) {
        api.postForBody("articles/" + id + "/pay", new Object(), callback);
    }
}
