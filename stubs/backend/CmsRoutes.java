package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's article side, from the store: an article module's categories and
 * banners; its articles by category (a category's own, then its sub-categories' under their
 * names when expanded) or keyword, a page at a time, with what the member bought; buying a paid
 * article with the member's points, for the module's validity when it has one; articles' replies
 * with their likes, writing them and deleting one's own.
 */
class CmsRoutes {

    /** The points history's kind for points spent on an article. */
    private static final String POINTS_FOR_ARTICLE = "13";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final ShopBackend backend;

    CmsRoutes(ShopBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/articleCategories", (p, q, b) -> ShopBackend.results(categories(q.get("model"))));
        backend.route("GET", "/api/articleBanners", (p, q, b) -> ShopBackend.results(banners(q.get("model"), q.get("category"))));
        backend.route("GET", "/api/articles", (p, q, b) -> ShopBackend.page(articles(q), q));
        backend.route("GET", "/api/articles/([^/]+)", (p, q, b) -> shown(backend, backend.find("articles", "id", p.group(1))));
        backend.route("POST", "/api/articles/([^/]+)/pay", (p, q, b) -> pay(p.group(1)));
        backend.route("GET", "/api/articles/([^/]+)/replies", (p, q, b) -> ShopBackend.results(replies(p.group(1))));
        backend.route("POST", "/api/articles/([^/]+)/replies", (p, q, b) -> reply(p.group(1), b.getAsJsonObject()));
        backend.route("POST", "/api/replies/([^/]+)/delete", (p, q, b) -> deleteReply(p.group(1)));
        backend.route("POST", "/api/replies/([^/]+)/(zan|unzan)", (p, q, b) -> like(p.group(1), p.group(2).equals("zan")));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long num(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsLong() : 0;
    }

    /** A module's categories under parent (null: the top ones), in their order. */
    private List<JsonObject> categories(String model, String parent) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.collection("articleCategories")) {
            JsonObject category = e.getAsJsonObject();
            if ((empty(model) || model.equals(ShopBackend.string(category, "model")))
                    && (parent == null ? !category.has("parent") : parent.equals(ShopBackend.string(category, "parent")))) {
                found.add(category);
            }
        }
        found.sort(Comparator.comparingLong(c -> num(c, "sort")));
        return found;
    }

    private JsonArray categories(String model) {
        JsonArray array = new JsonArray();
        categories(model, null).forEach(array::add);
        return array;
    }

    /** A category's banners; without a category, the module's own. */
    private JsonArray banners(String model, String category) {
        JsonArray found = new JsonArray();
        for (JsonElement e : backend.collection("articleBanners")) {
            JsonObject banner = e.getAsJsonObject();
            String of = ShopBackend.string(banner, "category");
            if ((empty(model) || model.equals(ShopBackend.string(banner, "model")))
                    && (empty(category) ? empty(of) : category.equals(of))) {
                found.add(banner);
            }
        }
        return found;
    }

    /** The articles asked for: top ones first, then the newest. */
    private JsonArray articles(Map<String, String> q) throws ShopBackend.HttpError {
        String model = q.get("model");
        String category = q.get("category");
        String search = q.get("search");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.collection("articles")) {
            JsonObject article = e.getAsJsonObject();
            String of = ShopBackend.string(article, "category");
            if ((!empty(model) && !model.equals(ShopBackend.string(article, "model")))
                    || (!empty(category) && !category.equals(of) && !category.equals(parentOf(of)))
                    || (!empty(search) && !(holds(article, "title", search) || holds(article, "describe", search)))) {
                continue;
            }
            found.add(shown(backend, article));
        }
        found.sort(Comparator.comparing((JsonObject a) -> a.has("top") && a.get("top").getAsBoolean()).reversed()
                .thenComparing(Comparator.comparingLong((JsonObject a) -> num(a, "begin")).reversed()));
        JsonArray rows = new JsonArray();
        boolean expanded = "true".equals(q.get("expanded")) && !empty(category);
        for (JsonObject article : found) {
            if (!expanded || category.equals(ShopBackend.string(article, "category"))) {
                rows.add(article);
            }
        }
        if (expanded) {
            for (JsonObject sub : categories(null, category)) {
                JsonObject heading = new JsonObject();
                JsonObject secondary = new JsonObject();
                secondary.add("name", sub.get("name"));
                heading.add("cmsSecondary", secondary);
                boolean headed = false;
                for (JsonObject article : found) {
                    if (sub.get("id").getAsString().equals(ShopBackend.string(article, "category"))) {
                        if (!headed) {
                            rows.add(heading);
                            headed = true;
                        }
                        rows.add(article);
                    }
                }
            }
        }
        return rows;
    }

    private String parentOf(String categoryId) throws ShopBackend.HttpError {
        return categoryId == null ? null : ShopBackend.string(backend.find("articleCategories", "id", categoryId), "parent");
    }

    private static boolean holds(JsonObject o, String field, String text) {
        String value = ShopBackend.string(o, field);
        return value != null && value.toLowerCase().contains(text.toLowerCase());
    }

    /** The member's last purchase of an article, or null. */
    private static JsonObject purchase(ShopBackend backend, String articleId) {
        JsonObject last = null;
        for (JsonElement e : backend.collection("articlePurchases")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("articleId").getAsString().equals(articleId) && p.get("member").getAsString().equals(backend.member())) {
                last = p;
            }
        }
        return last;
    }

    /** An article as the member sees it: whether he bought it and until when, the replies it has. */
    static JsonObject shown(ShopBackend backend, JsonObject article) {
        JsonObject shown = article.deepCopy();
        String id = article.get("id").getAsString();
        JsonObject purchase = backend.member() == null ? null : purchase(backend, id);
        shown.addProperty("pay", purchase != null);
        shown.addProperty("serviceTime", System.currentTimeMillis());
        shown.addProperty("expirationTime", purchase == null ? 0 : num(purchase, "expirationTime"));
        int replies = 0;
        for (JsonElement e : backend.collection("articleReplies")) {
            replies += id.equals(e.getAsJsonObject().get("articleId").getAsString()) ? 1 : 0;
        }
        shown.addProperty("replyEnableCount", replies);
        return shown;
    }

    private JsonObject member() throws ShopBackend.HttpError {
        backend.requireMember();
        return backend.find("members", "sessionToken", backend.member());
    }

    /** Buys an article with the member's points, for the module's validity in days when it has one. */
    private JsonObject pay(String id) throws ShopBackend.HttpError {
        JsonObject member = member();
        JsonObject article = backend.find("articles", "id", id);
        long price = article.has("isPay") && article.get("isPay").getAsBoolean() ? num(article, "xIntegral") : 0;
        long points = num(member, "integral");
        if (points < price) {
            throw new ShopBackend.HttpError(409, 40903, "not enough points for article " + id);
        }
        long now = System.currentTimeMillis();
        if (price > 0) {
            member.addProperty("integral", points - price);
            JsonObject detail = new JsonObject();
            detail.addProperty("member", backend.member());
            detail.addProperty("integralType", POINTS_FOR_ARTICLE);
            detail.addProperty("integral", price);
            detail.addProperty("createdAt", now);
            backend.collection("pointDetails").add(detail);
        }
        long validity = 0;
        for (JsonElement e : backend.collection("articleModules")) {
            if (e.getAsJsonObject().get("model").getAsString().equals(ShopBackend.string(article, "model"))) {
                validity = num(e.getAsJsonObject(), "validity");
            }
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("articleId", id);
        purchase.addProperty("member", backend.member());
        purchase.addProperty("createdAt", now);
        purchase.addProperty("expirationTime", validity > 0 ? now + validity * DAY : 0);
        backend.collection("articlePurchases").add(purchase);
        return purchase;
    }

    private boolean liked(String replyId) {
        for (JsonElement e : backend.collection("replyLikes")) {
            JsonObject like = e.getAsJsonObject();
            if (like.get("replyId").getAsString().equals(replyId) && like.get("member").getAsString().equals(backend.member())) {
                return true;
            }
        }
        return false;
    }

    /** A reply with its likes, and whether the member is one who likes it. */
    private JsonObject shownReply(JsonObject reply) {
        JsonObject shown = reply.deepCopy();
        String id = reply.get("id").getAsString();
        int likes = 0;
        for (JsonElement e : backend.collection("replyLikes")) {
            likes += id.equals(e.getAsJsonObject().get("replyId").getAsString()) ? 1 : 0;
        }
        shown.addProperty("zanCount", likes);
        shown.addProperty("isZan", backend.member() != null && liked(id));
        return shown;
    }

    private JsonArray replies(String articleId) throws ShopBackend.HttpError {
        backend.find("articles", "id", articleId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.collection("articleReplies")) {
            if (articleId.equals(e.getAsJsonObject().get("articleId").getAsString())) {
                found.add(shownReply(e.getAsJsonObject()));
            }
        }
        found.sort(Comparator.comparingLong((JsonObject r) -> num(r, "createdAt")).reversed());
        JsonArray array = new JsonArray();
        found.forEach(array::add);
        return array;
    }

    private JsonObject reply(String articleId, JsonObject request) throws ShopBackend.HttpError {
        JsonObject member = member();
        backend.find("articles", "id", articleId);
        String content = ShopBackend.string(request, "content");
        if (empty(content == null ? null : content.trim())) {
            throw new ShopBackend.HttpError(400, 40002, "content is missing");
        }
        long next = 1;
        for (JsonElement e : backend.collection("articleReplies")) {
            next = Math.max(next, Long.parseLong(e.getAsJsonObject().get("id").getAsString().substring(1)) + 1);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "r" + next);
        reply.addProperty("articleId", articleId);
        reply.add("userId", member.get("id"));
        reply.add("nickname", member.get("nickName"));
        reply.add("ico", member.get("icon"));
        reply.addProperty("content", content.trim());
        reply.addProperty("createdAt", System.currentTimeMillis());
        backend.collection("articleReplies").add(reply);
        return shownReply(reply);
    }

    /** Deletes one of the member's own replies, with its likes. */
    private JsonObject deleteReply(String replyId) throws ShopBackend.HttpError {
        JsonObject member = member();
        JsonObject reply = backend.find("articleReplies", "id", replyId);
        if (!member.get("id").getAsString().equals(ShopBackend.string(reply, "userId"))) {
            throw new ShopBackend.HttpError(403, 40300, "reply " + replyId + " is someone else's");
        }
        backend.collection("articleReplies").remove(reply);
        removeLikes(replyId, null);
        return reply;
    }

    /** Removes a reply's likes: member's, or everyone's when member is null. */
    private void removeLikes(String replyId, String member) {
        for (Iterator<JsonElement> likes = backend.collection("replyLikes").iterator(); likes.hasNext(); ) {
            JsonObject like = likes.next().getAsJsonObject();
            if (replyId.equals(like.get("replyId").getAsString()) && (member == null || member.equals(like.get("member").getAsString()))) {
                likes.remove();
            }
        }
    }

    /** The member likes a reply (zan), or stops liking it. */
    private JsonObject like(String replyId, boolean zan) throws ShopBackend.HttpError {
        backend.requireMember();
        JsonObject reply = backend.find("articleReplies", "id", replyId);
        if (liked(replyId) == zan) {
            throw new ShopBackend.HttpError(409, 40904, zan ? "reply " + replyId + " already liked" : "reply " + replyId + " not liked");
        }
        if (zan) {
            JsonObject like = new JsonObject();
            like.addProperty("replyId", replyId);
            like.addProperty("member", backend.member());
            backend.collection("replyLikes").add(like);
        } else {
            removeLikes(replyId, backend.member());
        }
        return shownReply(reply);
    }
}
