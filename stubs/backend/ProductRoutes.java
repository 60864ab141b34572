package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's shop side: products, product types and categories, the home areas,
 * promotions, the member's cart with its totals, order reckoning and placing, vouchers, comments,
 * pickup points and the home's articles (as CmsRoutes shows them). Everything is computed from the
 * store; prices are in cents.
 */
class ProductRoutes {

    private final ShopBackend backend;

    ProductRoutes(ShopBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/home/areas", (p, q, b) -> homeAreas());
        backend.route("GET", "/api/home/areas/([^/]+)/products", (p, q, b) ->
                ShopBackend.page(productsOf(area(p.group(1))), q));
        backend.route("GET", "/api/productTypes", (p, q, b) -> ShopBackend.page(col("productTypes"), q));
        backend.route("GET", "/api/productTypes/([^/]+)/children", (p, q, b) -> ShopBackend.page(children(p.group(1)), q));
        backend.route("GET", "/api/productTypes/([^/]+)/banners", (p, q, b) -> where("banners", "categoryId", p.group(1)));
        backend.route("GET", "/api/products", (p, q, b) -> ShopBackend.page(sorted(inCategory(q.get("categoryId"))), q));
        backend.route("GET", "/api/products/search", (p, q, b) -> ShopBackend.page(search(q), q));
        backend.route("POST", "/api/products/check", (p, q, b) -> checkProducts(b.getAsJsonObject().getAsJsonArray("ids")));
        backend.route("GET", "/api/products/([^/]+)", (p, q, b) -> product(p.group(1)));
        backend.route("GET", "/api/products/([^/]+)/vipDiscounts", (p, q, b) -> where("vipDiscounts", "productId", p.group(1)));
        backend.route("GET", "/api/products/([^/]+)/promotions", (p, q, b) -> productPromotions(p.group(1)));
        backend.route("GET", "/api/products/([^/]+)/terms", (p, q, b) -> where("terms", "productId", p.group(1)));
        backend.route("GET", "/api/products/([^/]+)/vouchers", (p, q, b) -> productVouchers(p.group(1)));
        backend.route("GET", "/api/products/([^/]+)/packages", (p, q, b) -> packages(p.group(1)));
        backend.route("GET", "/api/products/([^/]+)/comments", (p, q, b) -> ShopBackend.page(where("comments", "productId", p.group(1)), q));
        backend.route("POST", "/api/comments", (p, q, b) -> postComments(b.getAsJsonArray()));
        backend.route("GET", "/api/products/([^/]+)/groups", (p, q, b) -> groups(p.group(1)));
        backend.route("GET", "/api/groups/([^/]+)", (p, q, b) -> group(backend.find("groups", "id", p.group(1))));
        backend.route("GET", "/api/promotions/([^/]+)/products", (p, q, b) -> ShopBackend.page(promotionProducts(p.group(1)), q));
        backend.route("GET", "/api/promotions/([^/]+)/gifts", (p, q, b) -> gifts(p.group(1)));
        backend.route("POST", "/api/promotions/gifts", (p, q, b) -> giftsForProduct(b.getAsJsonObject()));
        backend.route("GET", "/api/cart", (p, q, b) -> cartBlocks());
        backend.route("GET", "/api/cart/count", (p, q, b) -> cartCount());
        backend.route("POST", "/api/cart/items", (p, q, b) -> addToCart(b.getAsJsonArray()));
        backend.route("POST", "/api/cart/items/([^/]+)", (p, q, b) -> setLine(p.group(1), b.getAsJsonObject()));
        backend.route("POST", "/api/cart/batch", (p, q, b) -> batch(b.getAsJsonObject()));
        backend.route("POST", "/api/cart/remove", (p, q, b) -> removeLines(b.getAsJsonArray()));
        backend.route("POST", "/api/cart/calc", (p, q, b) -> calc(b.getAsJsonArray()));
        backend.route("GET", "/api/freights/([^/]+)", (p, q, b) -> backend.find("freights", "id", p.group(1)));
        backend.route("POST", "/api/orders/fee", (p, q, b) -> orderFee(b.getAsJsonObject().getAsJsonArray("fees")));
        backend.route("POST", "/api/orders", (p, q, b) -> placeOrder(b.getAsJsonObject()));
        backend.route("GET", "/api/orders", (p, q, b) -> ShopBackend.page(memberOrders(q.get("status")), q));
        backend.route("GET", "/api/orders/([^/]+)", (p, q, b) -> memberOrder(p.group(1)));
        backend.route("POST", "/api/orders/([^/]+)/status", (p, q, b) ->
                changeStatus(memberOrder(p.group(1)), b.getAsJsonObject().get("orderStatus").getAsInt()));
        backend.route("GET", "/api/orders/([^/]+)/express", (p, q, b) -> express(memberOrder(p.group(1))));
        backend.route("POST", "/api/vouchers/usable", (p, q, b) -> usableVouchers(b.getAsJsonArray()));
        backend.route("GET", "/api/deliveryPoints", (p, q, b) -> deliveryPoints(q.get("addressId")));
    }

    // ---- helpers ----

    private JsonArray col(String name) {
        return backend.collection(name);
    }

    private static String str(JsonObject o, String field) {
        return ShopBackend.string(o, field);
    }

    private static long num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
    }

    private static boolean flag(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static boolean holds(JsonObject o, String field, String value) {
        if (!o.has(field)) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(field)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray where(String collection, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : col(collection)) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                found.add(e);
            }
        }
        return found;
    }

    private JsonObject productById(String id) throws ShopBackend.HttpError {
        return backend.find("products", "id", id);
    }

    private JsonObject product(String id) throws ShopBackend.HttpError {
        return shown(productById(id));
    }

    /** A product as the app sees it: with the server's time, for its countdowns. */
    private static JsonObject shown(JsonObject stored) {
        JsonObject product = stored.deepCopy();
        product.addProperty("serverTime", System.currentTimeMillis());
        return product;
    }

    private JsonArray sorted(List<JsonObject> products) {
        products.sort(Comparator.comparingLong((JsonObject o) -> num(o, "priorOrder"))
                .thenComparing(Comparator.comparingLong((JsonObject o) -> num(o, "onlineTime")).reversed()));
        JsonArray array = new JsonArray();
        for (JsonObject o : products) {
            array.add(shown(o));
        }
        return array;
    }

    private List<JsonObject> inCategory(String categoryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : col("products")) {
            JsonObject p = e.getAsJsonObject();
            if (flag(p, "valid") && (categoryId == null || holds(p, "categoryIds", categoryId))) {
                found.add(p);
            }
        }
        return found;
    }

    // ---- catalogue ----

    private JsonArray children(String typeId) {
        JsonArray children = new JsonArray();
        for (JsonElement e : where("secondCategories", "parentId", typeId)) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            category.addProperty("prodCount", inCategory(str(category, "id")).size());
            children.add(category);
        }
        return children;
    }

    private JsonArray homeAreas() throws ShopBackend.HttpError {
        JsonArray areas = new JsonArray();
        for (JsonElement e : col("homeAreas")) {
            JsonObject area = e.getAsJsonObject().deepCopy();
            if (area.has("productIds")) {
                area.add("products", productsOf(area));
                area.remove("productIds");
            }
            if (area.has("articleIds")) {
                JsonArray articles = new JsonArray();
                for (JsonElement id : area.getAsJsonArray("articleIds")) {
                    articles.add(CmsRoutes.shown(backend, backend.find("articles", "id", id.getAsString())));
                }
                area.add("articles", articles);
                area.remove("articleIds");
            }
            areas.add(area);
        }
        return areas;
    }

    private JsonObject area(String key) throws ShopBackend.HttpError {
        return backend.find("homeAreas", "recommendArea", key);
    }

    private JsonArray productsOf(JsonObject area) throws ShopBackend.HttpError {
        JsonArray products = new JsonArray();
        for (JsonElement id : area.getAsJsonArray("productIds")) {
            products.add(product(id.getAsString()));
        }
        return products;
    }

    /** Title matches; a category narrows it, and every tag asked for must be the product's. */
    private JsonArray search(Map<String, String> query) {
        String keyword = query.getOrDefault("keyword", "").toLowerCase();
        String categoryId = query.get("categoryId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : inCategory(categoryId == null || "0".equals(categoryId) ? null : categoryId)) {
            if (!str(p, "title").toLowerCase().contains(keyword)) {
                continue;
            }
            boolean tagged = true;
            for (String tag : query.keySet()) {
                if (tag.startsWith("tag") && !holds(p, "tag", query.get(tag))) {
                    tagged = false;
                }
            }
            if (tagged) {
                found.add(p);
            }
        }
        return sorted(found);
    }

    private JsonObject checkProducts(JsonArray ids) {
        JsonArray valid = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonObject p : inCategory(null)) {
                if (str(p, "id").equals(id.getAsString())) {
                    valid.add(p);
                }
            }
        }
        return ShopBackend.results(valid);
    }

    private JsonArray productPromotions(String productId) {
        JsonArray found = new JsonArray();
        for (JsonElement e : col("promotions")) {
            if (holds(e.getAsJsonObject(), "productIds", productId)) {
                JsonObject promotion = new JsonObject();
                promotion.add("specialOfferObjectId", e.getAsJsonObject().get("id"));
                promotion.add("type", e.getAsJsonObject().get("type"));
                found.add(promotion);
            }
        }
        return found;
    }

    private JsonArray promotionProducts(String promotionId) throws ShopBackend.HttpError {
        JsonArray products = new JsonArray();
        for (JsonElement id : backend.find("promotions", "id", promotionId).getAsJsonArray("productIds")) {
            products.add(product(id.getAsString()));
        }
        return products;
    }

    private JsonArray gifts(String promotionId) throws ShopBackend.HttpError {
        JsonObject promotion = backend.find("promotions", "id", promotionId);
        return promotion.has("gifts") ? promotion.getAsJsonArray("gifts") : new JsonArray();
    }

    /** The gift offers of the product's gift promotions. */
    private JsonArray giftsForProduct(JsonObject calc) throws ShopBackend.HttpError {
        JsonArray gifts = new JsonArray();
        for (JsonElement e : col("promotions")) {
            JsonObject promotion = e.getAsJsonObject();
            if (num(promotion, "type") == 4 && holds(promotion, "productIds", str(calc, "productId"))) {
                gifts.addAll(gifts(str(promotion, "id")));
            }
        }
        return gifts;
    }

    private JsonArray packages(String productId) throws ShopBackend.HttpError {
        JsonArray found = new JsonArray();
        for (JsonElement e : col("packages")) {
            JsonObject pack = e.getAsJsonObject();
            if (!holds(pack, "productIds", productId)) {
                continue;
            }
            JsonObject copy = pack.deepCopy();
            JsonArray products = new JsonArray();
            long original = 0;
            for (JsonElement id : pack.getAsJsonArray("productIds")) {
                JsonObject product = product(id.getAsString());
                if (products.size() > 0) {
                    original += num(product, "price");
                }
                products.add(product);
            }
            copy.add("products", products);
            copy.addProperty("originalPrice", original);
            copy.remove("productIds");
            found.add(copy);
        }
        return found;
    }

    private JsonArray postComments(JsonArray comments) throws ShopBackend.HttpError {
        backend.requireMember();
        for (JsonElement e : comments) {
            JsonObject comment = e.getAsJsonObject();
            comment.addProperty("productId", str(comment, "productId"));
            comment.addProperty("createdAt", System.currentTimeMillis());
            col("comments").add(comment);
            for (JsonElement o : col("orders")) {
                if (str(o.getAsJsonObject(), "billNum").equals(str(comment, "billNum")) && num(o.getAsJsonObject(), "orderStatus") == 4) {
                    o.getAsJsonObject().addProperty("orderStatus", 5);
                }
            }
        }
        return comments;
    }

    /**
     * A group as the app sees it: with the server's time, for its countdown; past its time unfilled,
     * it failed. A seeded group opened "createdMinutesAgo" gets its time when first asked for.
     */
    private static JsonObject group(JsonObject stored) {
        if (stored.has("createdMinutesAgo")) {
            stored.addProperty("createdAt", System.currentTimeMillis() - num(stored, "createdMinutesAgo") * 60000);
            stored.remove("createdMinutesAgo");
        }
        JsonObject group = stored.deepCopy();
        long now = System.currentTimeMillis();
        group.addProperty("currentSystemTime", now);
        group.addProperty("currentPerson", group.getAsJsonArray("partakers").size());
        if (num(group, "status") == 1 && num(group, "createdAt") + num(group, "groupTimeInterval") * 60000 <= now) {
            group.addProperty("status", 3);
        }
        return group;
    }

    /** A product's groups still open. */
    private JsonArray groups(String productId) {
        JsonArray open = new JsonArray();
        for (JsonElement e : where("groups", "productId", productId)) {
            JsonObject group = group(e.getAsJsonObject());
            if (num(group, "status") == 1) {
                open.add(group);
            }
        }
        return open;
    }

    /** An item's price: in a group buy (joining a group or starting one) its product's group price. */
    private long priceOf(JsonObject product, JsonObject item) {
        return num(item, "groupId") != 0 ? num(product, "groupPrice") : priceOf(product, str(item, "customAttrKey"));
    }

    /** A product's new group, as its group buy sets it up, with nobody in it yet. */
    private JsonObject newGroup(JsonObject product) {
        JsonObject group = new JsonObject();
        group.addProperty("id", String.valueOf(col("groups").size() + 1));
        group.add("productId", product.get("id"));
        group.add("productTitle", product.get("title"));
        group.add("productIcon", product.get("coverIcon"));
        for (String field : new String[]{"groupPrice", "groupPerson", "groupTimeInterval"}) {
            group.add(field, product.get(field));
        }
        group.add("rule", product.get("groupRule"));
        group.addProperty("status", 1);
        group.addProperty("createdAt", System.currentTimeMillis());
        group.add("partakers", new JsonArray());
        col("groups").add(group);
        return group;
    }

    /**
     * A group order (its item's group id: the group joined, or -1 to start a new one) adds the member
     * to the group, once: it waits for the group (8) until the group has its size; then the group is
     * complete (2) and its waiting orders go to delivery (2).
     */
    private void joinGroup(JsonObject order) throws ShopBackend.HttpError {
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        if (num(line, "groupId") == 0) {
            return;
        }
        JsonObject member = account();
        JsonObject group = num(line, "groupId") < 0 ? newGroup(productById(str(line, "productId")))
                : backend.find("groups", "id", str(line, "groupId"));
        for (JsonElement e : group.getAsJsonArray("partakers")) {
            if (backend.member().equals(str(e.getAsJsonObject(), "member"))) {
                throw new ShopBackend.HttpError(400, 42040, "you are in this group already");
            }
        }
        JsonObject partaker = new JsonObject();
        partaker.addProperty("member", backend.member());
        partaker.add("memberNick", member.get("nickName"));
        partaker.add("memberIcon", member.get("icon"));
        partaker.addProperty("createdAt", System.currentTimeMillis());
        group.getAsJsonArray("partakers").add(partaker);
        line.addProperty("groupId", num(group, "id"));
        order.addProperty("orderStatus", 8);
        if (group.getAsJsonArray("partakers").size() >= num(group, "groupPerson")) {
            group.addProperty("status", 2);
            order.addProperty("orderStatus", 2);
            for (JsonElement o : col("orders")) {
                JsonObject other = o.getAsJsonObject();
                if (num(other, "orderStatus") == 8 && num(other.getAsJsonArray("items").get(0).getAsJsonObject(), "groupId") == num(group, "id")) {
                    other.addProperty("orderStatus", 2);
                }
            }
        }
    }

    // ---- vouchers ----

    /** A voucher for all products (use type 1), or for this one. */
    private static boolean fits(JsonObject voucher, long useType, String productId) {
        return useType == 1 || holds(voucher, "productIds", productId);
    }

    /** The shop's vouchers for the product, each marked received or not by the member asking. */
    private JsonArray productVouchers(String productId) {
        JsonArray vouchers = new JsonArray();
        for (JsonElement e : col("vouchers")) {
            JsonObject voucher = e.getAsJsonObject().deepCopy();
            if (fits(voucher, num(voucher, "useType"), productId)) {
                voucher.addProperty("get", backend.member() != null && backend.isReceived("vouchers", str(voucher, "objectId")));
                vouchers.add(voucher);
            }
        }
        return vouchers;
    }

    /** The member's usable vouchers the items reach (for all products, or for one of them), as the app's Voucher. */
    private JsonArray usableVouchers(JsonArray items) throws ShopBackend.HttpError {
        long total = 0;
        List<String> productIds = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            productIds.add(str(item, "productId"));
            if (!flag(item, "gift")) {
                total += priceOf(productById(str(item, "productId")), str(item, "customAttrKey")) * num(item, "count");
            }
        }
        JsonArray usable = new JsonArray();
        for (JsonElement e : backend.memberRows("memberVouchers")) {
            JsonObject mine = e.getAsJsonObject();
            boolean fits = false;
            for (String id : productIds) {
                fits |= fits(mine, num(mine, "voucherUseType"), id);
            }
            if (AccountVoucherRoutes.usable(mine) && fits && (!flag(mine, "manJian") || total >= num(mine, "manJianMoney"))) {
                JsonObject voucher = new JsonObject();
                voucher.add("objectId", mine.get("voucherId"));
                for (String[] field : ShopBackend.VOUCHER_FIELDS) {
                    voucher.add(field[0], mine.get(field[1]));
                }
                usable.add(voucher);
            }
        }
        return usable;
    }

    // ---- cart ----

    private List<JsonObject> lines() throws ShopBackend.HttpError {
        backend.requireMember();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : col("cartLines")) {
            if (str(e.getAsJsonObject(), "member").equals(backend.member())) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    private JsonObject line(String objectId) throws ShopBackend.HttpError {
        for (JsonObject line : lines()) {
            if (str(line, "objectId").equals(objectId)) {
                return line;
            }
        }
        throw new ShopBackend.HttpError(404, 40400, "cart line " + objectId + " not found");
    }

    /**
     * The price of a product in the attribute values its key names (their ids joined by "."), for the
     * member asking: its level's percentage of it where the product has one, as the product's page shows it.
     */
    private long priceOf(JsonObject product, String attrKey) {
        long price = attrPrice(product, attrKey);
        JsonObject levels = product.getAsJsonObject("memberPriceMap");
        JsonObject account = account();
        String level = account.has("level") ? str(account.getAsJsonObject("level"), "id") : null;
        if (levels != null && level != null && levels.has(level)) {
            long levelPrice = (long) (price * levels.get(level).getAsFloat() / 100.0f);
            return levelPrice > 0 ? levelPrice : price;
        }
        return price;
    }

    /** The account of the member asking, or an empty one for a session the store holds no account of. */
    private JsonObject account() {
        for (JsonElement e : col("members")) {
            if (str(e.getAsJsonObject(), "sessionToken").equals(backend.member())) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static long attrPrice(JsonObject product, String attrKey) {
        if (attrKey != null && product.has("customAttrs")) {
            for (JsonElement e : product.getAsJsonArray("customAttrs")) {
                List<String> ids = new ArrayList<>();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("ids")) {
                    ids.add(id.getAsString());
                }
                if (String.join(".", ids).equals(attrKey)) {
                    return num(e.getAsJsonObject(), "price");
                }
            }
        }
        return num(product, "price");
    }

    private void checkStock(JsonObject product, long count) throws ShopBackend.HttpError {
        if (num(product, "stockControl") == 1 && count > num(product, "stock")) {
            throw new ShopBackend.HttpError(400, 42001, "only " + num(product, "stock") + " left of " + str(product, "title"));
        }
    }

    /** The member's cart in blocks: one per offer, the lines without offer in one. */
    private JsonArray cartBlocks() throws ShopBackend.HttpError {
        Map<String, JsonObject> blocks = new LinkedHashMap<>();
        for (JsonObject line : lines()) {
            String offer = str(line, "specialOfferId") == null ? "" : str(line, "specialOfferId");
            JsonObject block = blocks.get(offer);
            if (block == null) {
                block = new JsonObject();
                block.add("products", new JsonArray());
                block.add("gifts", new JsonArray());
                block.addProperty("specialOfferId", offer.isEmpty() ? null : offer);
                block.addProperty("specialOfferType", num(line, "specialOfferType"));
                if (!offer.isEmpty() && num(line, "specialOfferType") != 5) {
                    JsonObject promotion = backend.find("promotions", "id", offer);
                    block.add("specialOfferItems", promotion.get("rules"));
                }
                blocks.put(offer, block);
            }
            JsonObject product = productById(String.valueOf(num(line, "productId")));
            JsonObject shown = line.deepCopy();
            for (String field : new String[]{"stock", "limitBuy", "limitBuyNumber", "needPost", "unit", "valid",
                    "minBuyNumber", "addNumber", "integralExchangePermit"}) {
                shown.add(field, product.get(field));
            }
            if (!flag(line, "gift")) {
                shown.addProperty("price", priceOf(product, str(line, "customAttrKey")));
            }
            if (num(product, "stockControl") != 1) {
                shown.addProperty("stock", -1);
            }
            block.getAsJsonArray(flag(line, "gift") ? "gifts" : "products").add(shown);
            if (num(line, "specialOfferType") == 5 && flag(line, "masterProduct")) {
                block.addProperty("totalActivityPackagePrice", packagePrice(offer));
            }
        }
        JsonArray result = new JsonArray();
        for (JsonObject block : blocks.values()) {
            if (block.getAsJsonArray("products").size() > 0) {
                result.add(block);
            }
        }
        return result;
    }

    /** A package costs its master product's price plus the package price for the others. */
    private long packagePrice(String packageId) throws ShopBackend.HttpError {
        JsonObject pack = backend.find("packages", "objectId", packageId);
        return num(productById(pack.getAsJsonArray("productIds").get(0).getAsString()), "price") + num(pack, "price");
    }

    private JsonObject cartCount() throws ShopBackend.HttpError {
        long count = 0;
        for (JsonObject line : lines()) {
            count += num(line, "count");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("number", count);
        return answer;
    }

    /** Adds products (or gifts) to the cart; the same product, attributes and offer add up. */
    private JsonArray addToCart(JsonArray posted) throws ShopBackend.HttpError {
        JsonArray added = new JsonArray();
        for (JsonElement e : posted) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = productById(str(item, "productId"));
            withOffer(item);
            if (!flag(product, "valid")) {
                throw new ShopBackend.HttpError(400, 42002, str(product, "title") + " is no longer sold");
            }
            JsonObject same = null;
            for (JsonObject line : lines()) {
                if (num(line, "productId") == num(item, "productId") && flag(line, "gift") == flag(item, "gift")
                        && String.valueOf(str(line, "customAttrKey")).equals(String.valueOf(str(item, "customAttrKey")))
                        && String.valueOf(str(line, "specialOfferId")).equals(String.valueOf(str(item, "specialOfferId")))) {
                    same = line;
                }
            }
            long count = num(item, "count") + (same == null ? 0 : num(same, "count"));
            if (!flag(item, "gift")) {
                checkStock(product, count);
            }
            if (same == null) {
                same = item.deepCopy();
                same.addProperty("objectId", "c" + (col("cartLines").size() + 1));
                same.addProperty("member", backend.member());
                same.addProperty("checked", true);
                if (!flag(item, "gift")) {
                    same.addProperty("price", priceOf(product, str(item, "customAttrKey")));
                }
                col("cartLines").add(same);
            }
            same.addProperty("count", count);
            added.add(same);
        }
        return added;
    }

    /** An item posted without an offer belongs to its product's running offer, as the product's page takes it. */
    private void withOffer(JsonObject item) {
        JsonArray running = productPromotions(str(item, "productId"));
        if ((str(item, "specialOfferId") == null || str(item, "specialOfferId").isEmpty()) && running.size() > 0) {
            item.add("specialOfferId", running.get(0).getAsJsonObject().get("specialOfferObjectId"));
            item.addProperty("specialOfferType", 3);
        }
    }

    private JsonObject setLine(String objectId, JsonObject change) throws ShopBackend.HttpError {
        JsonObject line = line(objectId);
        checkStock(productById(String.valueOf(num(line, "productId"))), num(change, "count"));
        line.addProperty("count", num(change, "count"));
        if (flag(change, "check")) {
            line.addProperty("checked", true);
        }
        return line;
    }

    private JsonArray batch(JsonObject change) throws ShopBackend.HttpError {
        JsonArray changed = new JsonArray();
        for (JsonElement id : change.getAsJsonArray("shopCartIds")) {
            JsonObject line = line(id.getAsString());
            if (change.has("number")) {
                checkStock(productById(String.valueOf(num(line, "productId"))), num(change, "number"));
                line.addProperty("count", num(change, "number"));
            }
            if (change.has("checked")) {
                line.add("checked", change.get("checked"));
            }
            changed.add(line);
        }
        return changed;
    }

    private JsonArray removeLines(JsonArray ids) throws ShopBackend.HttpError {
        JsonArray removed = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject line = line(id.getAsString());
            col("cartLines").remove(line);
            removed.add(line);
        }
        return removed;
    }

    /**
     * Totals of cart blocks: the lines' prices (the store's, not the app's) times counts, then the
     * block's offer: type 1 takes preferential cents off, type 2 pays preferential tenths, past the
     * best threshold reached; a package costs its package price for each one.
     */
    private JsonArray calc(JsonArray blocks) throws ShopBackend.HttpError {
        JsonArray results = new JsonArray();
        for (JsonElement e : blocks) {
            JsonObject block = e.getAsJsonObject();
            long original = 0;
            for (JsonElement l : block.has("products") ? block.getAsJsonArray("products") : new JsonArray()) {
                JsonObject line = l.getAsJsonObject();
                original += priceOf(productById(String.valueOf(num(line, "productId"))), str(line, "customAttrKey")) * num(line, "count");
            }
            long total = original;
            JsonArray applied = new JsonArray();
            String offer = str(block, "specialOfferId");
            if (offer != null && !offer.isEmpty() && num(block, "specialOfferType") == 5) {
                JsonArray lines = block.getAsJsonArray("products");
                total = lines.size() == 0 ? 0 : packagePrice(offer) * num(lines.get(0).getAsJsonObject(), "count");
            } else if (offer != null && !offer.isEmpty()) {
                JsonObject best = null;
                for (JsonElement r : backend.find("promotions", "id", offer).getAsJsonArray("rules")) {
                    JsonObject rule = r.getAsJsonObject();
                    if (original >= num(rule, "conditionsAmount") && (best == null || num(rule, "conditionsAmount") > num(best, "conditionsAmount"))) {
                        best = rule;
                    }
                    applied.add(rule);
                }
                if (best != null && num(best, "type") == 1) {
                    total = original - Long.parseLong(str(best, "preferential"));
                } else if (best != null && num(best, "type") == 2) {
                    total = Math.round(original * Double.parseDouble(str(best, "preferential")) / 10);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("originalTotalAmount", original);
            result.addProperty("totalAmount", total);
            result.add("specialOfferItems", applied);
            results.add(result);
        }
        return results;
    }

    // ---- orders ----

    /** A freight group's fee: express 5 is pickup (no freight); others pay their mode's price. */
    private long freight(JsonObject fee) throws ShopBackend.HttpError {
        long express = num(fee, "express");
        if (express == 5 || express < 0) {
            return 0;
        }
        for (JsonElement i : fee.getAsJsonArray("items")) {
            JsonObject product = productById(str(i.getAsJsonObject(), "productId"));
            if (str(product, "freightId") != null && !str(product, "freightId").isEmpty()) {
                JsonObject freight = backend.find("freights", "id", str(product, "freightId"));
                if (!flag(freight, "free")) {
                    for (JsonElement m : freight.getAsJsonArray("freightModes")) {
                        if (num(m.getAsJsonObject(), "express") == express) {
                            return num(m.getAsJsonObject(), "price");
                        }
                    }
                }
            }
        }
        return 0;
    }

    /** The member's usable voucher with that id, or null. */
    private JsonObject voucher(String id) throws ShopBackend.HttpError {
        for (JsonElement e : backend.memberRows("memberVouchers")) {
            if (str(e.getAsJsonObject(), "voucherId").equals(id) && AccountVoucherRoutes.usable(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject chosenVoucher(JsonObject fee) throws ShopBackend.HttpError {
        return str(fee, "voucherId") == null || str(fee, "voucherId").isEmpty() ? null : voucher(str(fee, "voucherId"));
    }

    /**
     * What each freight group costs: its items at the member's prices, in their offers' blocks as the
     * cart reckons them (flash-sale and group-buy items at their sale and group prices), less its voucher, plus its freight, less
     * the member's points (on the products that allow them, up to their scale) and balance where the
     * group's switches are on. Points and balance are shared out over the groups in order.
     */
    private JsonObject orderFee(JsonArray fees) throws ShopBackend.HttpError {
        backend.requireMember();
        long points = num(account(), "integral");
        long balance = AccountPointsRoutes.balanceOf(backend.memberRows("balanceDetails"));
        long pointsForOneYuan = num(backend.settings(), "integralForOneYuan");
        JsonArray results = new JsonArray();
        for (JsonElement f : fees) {
            JsonObject fee = f.getAsJsonObject();
            long items = 0;
            long pointsPayable = 0;
            Map<String, JsonObject> blocks = new LinkedHashMap<>();
            for (JsonElement i : fee.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject product = productById(str(item, "productId"));
                if (flag(item, "panic") && num(product, "panicEnd") < System.currentTimeMillis()) {
                    throw new ShopBackend.HttpError(400, 42034, "the flash sale of " + str(product, "title") + " is over");
                }
                if (flag(item, "gift")) {
                    continue;
                }
                long price = flag(item, "panic") ? num(product, "panicPrice") : priceOf(product, item);
                if (flag(product, "integralExchangePermit")) {
                    pointsPayable += price * num(item, "count") * num(product, "integralExchangeScale") / 100;
                }
                if (flag(item, "panic") || num(item, "groupId") != 0) {
                    items += price * num(item, "count");
                    continue;
                }
                withOffer(item);
                JsonObject block = blocks.get(String.valueOf(str(item, "specialOfferId")));
                if (block == null) {
                    block = new JsonObject();
                    block.add("specialOfferId", item.get("specialOfferId"));
                    block.add("specialOfferType", item.get("specialOfferType"));
                    block.add("products", new JsonArray());
                    blocks.put(String.valueOf(str(item, "specialOfferId")), block);
                }
                block.getAsJsonArray("products").add(item);
            }
            JsonArray blockList = new JsonArray();
            blocks.values().forEach(blockList::add);
            JsonArray reckoned = calc(blockList);
            long offers = 0;
            long packages = 0;
            for (int b = 0; b < reckoned.size(); b++) {
                long total = num(reckoned.get(b).getAsJsonObject(), "totalAmount");
                long saved = num(reckoned.get(b).getAsJsonObject(), "originalTotalAmount") - total;
                items += total;
                if (num(blockList.get(b).getAsJsonObject(), "specialOfferType") == 5) {
                    packages += saved;
                } else {
                    offers += saved;
                }
            }
            long voucherFee = 0;
            JsonObject voucher = chosenVoucher(fee);
            if (voucher != null) {
                voucherFee = num(voucher, "voucherType") == 0 ? num(voucher, "voucherFaceValue")
                        : Math.round(items * Double.parseDouble(str(voucher, "discountStr").replace("%", "")) / 100);
            }
            long price = Math.max(0, items - voucherFee);
            long availablePoints = Math.min(points, Math.min(pointsPayable, price) * pointsForOneYuan / 100);
            long usedPoints = flag(fee, "integralSwitch") ? availablePoints : 0;
            points -= usedPoints;
            long freight = freight(fee);
            long due = price - usedPoints * 100 / pointsForOneYuan + freight;
            long byBalance = Math.min(balance, due);
            if (flag(fee, "balanceSwitch")) {
                balance -= byBalance;
                due -= byBalance;
            }
            JsonObject result = new JsonObject();
            result.addProperty("availableVoucherCount", usableVouchers(fee.getAsJsonArray("items")).size());
            result.addProperty("maxVoucherFee", voucherFee);
            result.addProperty("specialOfferFee", offers);
            result.addProperty("activityPackageFee", packages);
            result.addProperty("maxIntegral", availablePoints);
            result.addProperty("availableIntegral", availablePoints);
            result.addProperty("maxBalance", byBalance);
            result.addProperty("freightFee", freight);
            result.addProperty("realPrice", due);
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.add("itemsResult", results);
        answer.addProperty("totalIntegral", num(account(), "integral"));
        answer.addProperty("integralForOneYuan", pointsForOneYuan);
        return answer;
    }

    /**
     * Places the order: one order for all its freight groups, reckoned as the confirmation showed it,
     * delivered as its first group chose; the vouchers, points and balance it used are spent, and the
     * cart lines it came from are removed. Nothing left to pay: it is paid.
     */
    private JsonObject placeOrder(JsonObject request) throws ShopBackend.HttpError {
        backend.requireMember();
        backend.find("addresses", "id", str(request, "addressId"));
        JsonArray fees = new JsonArray();
        JsonArray items = new JsonArray();
        JsonArray customFields = new JsonArray();
        for (JsonElement g : request.getAsJsonArray("groups")) {
            JsonObject fee = g.getAsJsonObject().getAsJsonObject("fee");
            fees.add(fee);
            customFields.add(g.getAsJsonObject().get("customFields"));
            for (JsonElement i : fee.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject product = productById(str(item, "productId"));
                checkStock(product, num(item, "count"));
                withOffer(item);
                JsonObject line = new JsonObject();
                line.addProperty("productId", num(item, "productId"));
                line.add("title", product.get("title"));
                line.add("coverIcon", product.get("coverIcon"));
                line.add("customAttrKey", item.get("customAttrKey"));
                line.add("groupId", item.get("groupId"));
                line.add("specialOfferId", item.get("specialOfferId"));
                line.add("specialOfferType", item.get("specialOfferType"));
                line.add("masterProduct", item.get("masterProduct"));
                line.addProperty("price", flag(item, "gift") ? 0 : priceOf(product, item));
                line.add("count", item.get("count"));
                line.add("gift", item.get("gift"));
                line.add("categories", product.get("categoryNames"));
                items.add(line);
            }
        }
        JsonArray reckoned = orderFee(fees).getAsJsonArray("itemsResult");
        long total = 0;
        long freight = 0;
        long points = 0;
        long balance = 0;
        for (int i = 0; i < reckoned.size(); i++) {
            JsonObject result = reckoned.get(i).getAsJsonObject();
            JsonObject fee = fees.get(i).getAsJsonObject();
            total += num(result, "realPrice");
            freight += num(result, "freightFee");
            points += flag(fee, "integralSwitch") ? num(result, "maxIntegral") : 0;
            balance += flag(fee, "balanceSwitch") ? num(result, "maxBalance") : 0;
            JsonObject voucher = chosenVoucher(fee);
            if (voucher != null) {
                voucher.addProperty("status", 1);
            }
        }
        JsonObject first = fees.get(0).getAsJsonObject();
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(col("orders").size() + 1));
        order.addProperty("billNum", "B" + (100000 + col("orders").size() + 1));
        order.addProperty("member", backend.member());
        order.addProperty("realPrice", total);
        order.addProperty("total", total);
        order.add("express", first.get("express"));
        order.add("deliveryPointId", first.get("deliveryPointId"));
        order.add("deliveryPointName", first.get("deliveryPointName"));
        order.addProperty("integral", points);
        order.addProperty("balance", balance);
        order.addProperty("payMethod", 1);
        order.addProperty("orderStatus", total > 0 ? 1 : 2);
        order.addProperty("freightFee", freight);
        order.addProperty("createdAt", System.currentTimeMillis());
        order.add("buyerRemarks", request.get("remark"));
        order.add("addressId", request.get("addressId"));
        order.add("remark", request.get("remark"));
        order.add("items", items);
        order.add("customFields", customFields);
        joinGroup(order);
        col("orders").add(order);
        if (points > 0) {
            account().addProperty("integral", num(account(), "integral") - points);
            spent("pointDetails", "integralType", "integral", points, order);
        }
        if (balance > 0) {
            spent("balanceDetails", "useType", "useBalance", balance, order);
        }
        if (flag(request, "fromCart")) {
            for (JsonObject line : lines()) {
                if (flag(line, "checked")) {
                    col("cartLines").remove(line);
                }
            }
        }
        return order;
    }

    /** A row of the member's points or balance history: spent on a purchase (kind "04") by the order. */
    private void spent(String history, String kindField, String amountField, long amount, JsonObject order) {
        JsonObject detail = new JsonObject();
        detail.addProperty("member", backend.member());
        detail.addProperty(kindField, "04");
        detail.addProperty(amountField, amount);
        detail.add("billNum", order.get("billNum"));
        detail.addProperty("createdAt", System.currentTimeMillis());
        col(history).add(detail);
    }

    /** The member's orders in a status ("0" or none: all), newest first. */
    private JsonArray memberOrders(String status) throws ShopBackend.HttpError {
        JsonArray found = new JsonArray();
        for (JsonElement e : backend.memberRows("orders")) {
            if (status == null || "0".equals(status) || status.equals(str(e.getAsJsonObject(), "orderStatus"))) {
                found.add(e);
            }
        }
        return ShopBackend.reversed(found);
    }

    private JsonObject memberOrder(String id) throws ShopBackend.HttpError {
        backend.requireMember();
        JsonObject order = backend.find("orders", "id", id);
        if (!str(order, "member").equals(backend.member())) {
            throw new ShopBackend.HttpError(404, 40400, "orders " + id + " not found");
        }
        return order;
    }

    /**
     * What a member may do to an order: cancel it while it is to pay (to 6), and confirm receipt
     * once it has been shipped (to 4). Anything else is refused.
     */
    private JsonObject changeStatus(JsonObject order, int status) throws ShopBackend.HttpError {
        long current = num(order, "orderStatus");
        if (!(status == 6 && current == 1) && !(status == 4 && current == 3)) {
            throw new ShopBackend.HttpError(400, 42010, "an order in status " + current + " can't move to " + status);
        }
        order.addProperty("orderStatus", status);
        return order;
    }

    /** The trace of the order's parcel (of its first part that has one, when shipped in parts). */
    private JsonObject express(JsonObject order) throws ShopBackend.HttpError {
        String company = str(order, "expressCompanyCode");
        String num = str(order, "expressNum");
        if (num(order, "orderSplitType") == 1) {
            for (JsonElement e : order.getAsJsonArray("memberOrderSplitLogisticsList")) {
                if (str(e.getAsJsonObject(), "expressNum") != null) {
                    company = str(e.getAsJsonObject(), "expressCompanyCode");
                    num = str(e.getAsJsonObject(), "expressNum");
                    break;
                }
            }
        }
        for (JsonElement e : col("expressTraces")) {
            JsonObject trace = e.getAsJsonObject();
            if (str(trace, "company").equals(company) && str(trace, "num").equals(num)) {
                return trace;
            }
        }
        throw new ShopBackend.HttpError(404, 40400, "no trace of " + company + " " + num);
    }

    /** Pickup points, nearest to the address first (by its coordinates, when it has them). */
    private JsonArray deliveryPoints(String addressId) throws ShopBackend.HttpError {
        JsonObject address = backend.find("addresses", "id", addressId);
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement e : col("deliveryPoints")) {
            JsonObject point = e.getAsJsonObject().deepCopy();
            if (address.has("latitude") && address.get("latitude").getAsDouble() != 0) {
                point.addProperty("distance", distanceKm(address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble(),
                        point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble()));
            }
            points.add(point);
        }
        points.sort(Comparator.comparingDouble(o -> o.has("distance") ? o.get("distance").getAsDouble() : 0));
        JsonArray sorted = new JsonArray();
        for (JsonObject point : points) {
            sorted.add(point);
        }
        return sorted;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
