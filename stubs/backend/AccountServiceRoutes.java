package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's after-sale service: the member's orders that can get it (from the shop's
 * "orders"), applications for an item (reason and pictures) or for the money back on a cancelled
 * order, and the member's applications with their progress.
 */
class AccountServiceRoutes {

    /** Shipped, received, reviewed, cancelled (by the member, by the shop), shopped. */
    private static final List<Long> SERVICE_STATUSES = Arrays.asList(3L, 4L, 5L, 6L, 7L, 12L);

    private final ShopBackend backend;

    AccountServiceRoutes(ShopBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/afterSale/orders", (p, q, b) -> ShopBackend.results(serviceOrders(q)));
        backend.route("GET", "/api/afterSale/applications", (p, q, b) -> ShopBackend.results(applications()));
        backend.route("POST", "/api/afterSale/applications", (p, q, b) -> applyForItem(b.getAsJsonObject()));
        backend.route("POST", "/api/afterSale/refunds", (p, q, b) -> applyForRefund(b.getAsJsonObject()));
    }

    private static String str(JsonObject o, String field) {
        return ShopBackend.string(o, field);
    }

    private static long num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
    }

    /** The member's orders in a service status (mall orders when mall=true), newest first, matching keyword. */
    private JsonArray serviceOrders(Map<String, String> query) throws ShopBackend.HttpError {
        backend.requireMember();
        String keyword = query.get("keyword") == null ? "" : query.get("keyword").toLowerCase();
        boolean mall = "true".equals(query.get("mall"));
        JsonArray found = new JsonArray();
        JsonArray orders = backend.collection("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (str(order, "member").equals(backend.member()) && SERVICE_STATUSES.contains(num(order, "orderStatus"))
                    && mall == (str(order, "mallId") != null) && matches(order, keyword)) {
                JsonObject shown = order.deepCopy();
                for (JsonElement item : shown.getAsJsonArray("items")) {
                    if (str(item.getAsJsonObject(), "saleServiceStatus") == null) {
                        item.getAsJsonObject().addProperty("saleServiceStatus", "0");
                    }
                }
                found.add(shown);
            }
        }
        return found;
    }

    private static boolean matches(JsonObject order, String keyword) {
        if (str(order, "billNum").toLowerCase().contains(keyword)) {
            return true;
        }
        for (JsonElement item : order.getAsJsonArray("items")) {
            if (str(item.getAsJsonObject(), "title").toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray applications() throws ShopBackend.HttpError {
        return ShopBackend.reversed(backend.memberRows("serviceApplications"));
    }

    private JsonObject memberOrder(JsonObject request) throws ShopBackend.HttpError {
        backend.requireMember();
        JsonObject order = backend.find("orders", "id", str(request, "orderId"));
        if (!str(order, "member").equals(backend.member())) {
            throw new ShopBackend.HttpError(404, 40400, "orders " + str(request, "orderId") + " not found");
        }
        if (str(request, "reason") == null || str(request, "reason").trim().isEmpty()) {
            throw new ShopBackend.HttpError(400, 40002, "reason is missing");
        }
        return order;
    }

    /** A new application, waiting (progress 1), kept for the member. */
    private JsonObject record(JsonObject order, JsonObject request, long itemId) {
        JsonArray all = backend.collection("serviceApplications");
        JsonObject application = new JsonObject();
        application.addProperty("applyNumber", "S" + (100000 + all.size() + 1));
        application.addProperty("member", backend.member());
        application.add("orderId", order.get("id"));
        application.add("billNum", order.get("billNum"));
        application.addProperty("itemId", itemId);
        application.add("reason", request.get("reason"));
        application.add("pictures", request.has("pictures") ? request.get("pictures") : new JsonArray());
        application.addProperty("applyProgress", 1);
        application.addProperty("createdAt", System.currentTimeMillis());
        all.add(application);
        return application;
    }

    /**
     * After-sale service of a received (or reviewed, or shopped) order's item, once: the item is
     * marked applied ("1") until the shop answers.
     */
    private JsonObject applyForItem(JsonObject request) throws ShopBackend.HttpError {
        JsonObject order = memberOrder(request);
        long status = num(order, "orderStatus");
        if (status != 4 && status != 5 && status != 12) {
            throw new ShopBackend.HttpError(400, 42050, "an order in status " + status + " can't have after-sale service");
        }
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (num(item, "productId") == num(request, "productId")) {
                String service = str(item, "saleServiceStatus");
                if (service != null && !service.equals("0") && !service.equals("2")) {
                    throw new ShopBackend.HttpError(409, 42051, str(item, "title") + " is already under after-sale service");
                }
                item.addProperty("saleServiceStatus", "1");
                JsonObject application = record(order, request, num(item, "productId"));
                application.add("productInfo", item.deepCopy());
                return application;
            }
        }
        throw new ShopBackend.HttpError(404, 40400, "item " + str(request, "productId") + " not found");
    }

    /** The money back on a cancelled order, once: the order and its items are marked applied. */
    private JsonObject applyForRefund(JsonObject request) throws ShopBackend.HttpError {
        JsonObject order = memberOrder(request);
        long status = num(order, "orderStatus");
        if (status != 6 && status != 7) {
            throw new ShopBackend.HttpError(400, 42052, "an order in status " + status + " can't be refunded");
        }
        if (num(order, "afterSaleStatus") > 1) {
            throw new ShopBackend.HttpError(409, 42053, "the refund of " + str(order, "billNum") + " was already applied for");
        }
        order.addProperty("afterSaleStatus", 2);
        for (JsonElement item : order.getAsJsonArray("items")) {
            item.getAsJsonObject().addProperty("saleServiceStatus", "1");
        }
        JsonObject application = record(order, request, -1);
        application.add("items", order.get("items").deepCopy());
        return application;
    }
}
