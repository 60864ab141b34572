package com.ixdelin.mobile.module.cms.api;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.Collections;

import okhttp3.ResponseBody;

/**
 * The CMS module's calls to the backend: article categories, articles, paying for them and
 * their replies with likes.
 */
public class CmsApi {

    private static CmsApi instance;

    /**
     * A CMS-named alias of ApiClient's callback, so callers in this module need only CmsApi.
     */
    public interface ApiCallback<T> extends ApiClient.ApiCallback<T> {
    }

    /**
     * Synchronized, so two threads asking at once still share one instance.
     */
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
        // skip counts the articles already loaded and limit sizes the page: skip 15 with limit 15
        // asks for the 16th to the 30th.
        api.get("articles?where=" + where + "&skip=" + skip + "&limit=" + limit,
                new TypeToken<MaxResponse<Cms>>() {}.getType(), callback);
    }

    /** Buys a paid article with the member's points. */
    public void payArticle(String id, ApiCallback<ResponseBody> callback) {
        // The article goes in the path, and an empty object is posted as the body. The answer
        // comes back as an unparsed body.
        api.postForBody("articles/" + id + "/pay", new Object(), callback);
    }

    /** The categories of an article module. */
    public void getCategories(String module, ApiCallback<MaxResponse<CmsType>> callback) {
        api.get("articleCategories?model=" + module, new TypeToken<MaxResponse<CmsType>>() {}.getType(), callback);
    }

    /** The banners of a category; without one (typeId empty), the module's own. */
    public void getBanners(String module, String typeId, ApiCallback<MaxResponse<CmsBanner>> callback) {
        // An empty typeId sends "category=" with no value.
        api.get("articleBanners?model=" + module + "&category=" + typeId,
                new TypeToken<MaxResponse<CmsBanner>>() {}.getType(), callback);
    }

    /**
     * A page of a module's articles, of one category when typeId isn't empty; expanded, the
     * category's sub-categories follow its own articles, each headed by a row of its name.
     */
    public void getArticles(String module, String typeId, boolean expanded, int skip, int limit,
                            ApiCallback<MaxResponse<Cms>> callback) {
        // With typeId empty the category is sent with no value; expanded is written as "true" or
        // "false".
        api.get("articles?model=" + module + "&category=" + typeId + "&expanded=" + expanded
                + "&skip=" + skip + "&limit=" + limit, new TypeToken<MaxResponse<Cms>>() {}.getType(), callback);
    }

    /** A page of a module's articles whose title or description holds keyword. */
    public void searchArticles(String module, String keyword, int skip, int limit, ApiCallback<MaxResponse<Cms>> callback) {
        // The keyword is URL-encoded, so spaces, "&" or "=" in it keep the query intact.
        api.get("articles?model=" + module + "&search=" + Uri.encode(keyword) + "&skip=" + skip + "&limit=" + limit,
                new TypeToken<MaxResponse<Cms>>() {}.getType(), callback);
    }

    /** An article's replies, newest first. */
    public void getReplies(String articleId, ApiCallback<MaxResponse<Reply>> callback) {
        api.get("articles/" + articleId + "/replies", new TypeToken<MaxResponse<Reply>>() {}.getType(), callback);
    }

    public void postReply(String articleId, String content, ApiCallback<Reply> callback) {
        // The reply is posted as a one-field map under "content", and the answer is read as the
        // new Reply.
        api.post("articles/" + articleId + "/replies", Collections.singletonMap("content", content), Reply.class, callback);
    }

    public void deleteReply(String replyId, ApiCallback<ResponseBody> callback) {
        // Deleting is a POST to a ".../delete" path with an empty body, not an HTTP DELETE.
        api.postForBody("replies/" + replyId + "/delete", new Object(), callback);
    }

    /** Likes a reply, for the member. */
    public void zanReply(String replyId, ApiCallback<ResponseBody> callback) {
        api.postForBody("replies/" + replyId + "/zan", new Object(), callback);
    }

    public void unzanReply(String replyId, ApiCallback<ResponseBody> callback) {
        // Takes back the member's like of a reply.
        api.postForBody("replies/" + replyId + "/unzan", new Object(), callback);
    }
}
