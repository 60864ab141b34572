package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The backend stand-in's member side: signing in, and the signed-in member's lists and
 * actions, from the store.
 */
class AccountRoutes {

    private final ShopBackend backend;

    AccountRoutes(ShopBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("POST", "/api/login", (p, q, b) -> login(b.getAsJsonObject()));
        backend.route("GET", "/api/messages", (p, q, b) -> mine("messages"));
        backend.route("POST", "/api/messages/([^/]+)/read", (p, q, b) -> read(p.group(1)));
        backend.route("GET", "/api/prepayCards", (p, q, b) -> mine("prepayCards"));
        backend.route("GET", "/api/prepayCards/([^/]+)/charges", (p, q, b) -> charges(p.group(1)));
        backend.route("GET", "/api/distribution/records", (p, q, b) -> mine("distributionRecords"));
        backend.route("GET", "/api/distribution/groupRecords", (p, q, b) -> mine("groupDistributionRecords"));
        backend.route("GET", "/api/distribution/members", (p, q, b) -> mine("distributionMembers"));
        backend.route("GET", "/api/distribution/recommended", (p, q, b) -> mine("recommendedUsers"));
    }

    private static String str(JsonObject o, String field) {
        return ShopBackend.string(o, field);
    }

    /** The member with that country code, phone and password: its account, without the password. */
    private JsonObject login(JsonObject request) throws ShopBackend.HttpError {
        for (JsonElement e : backend.collection("members")) {
            JsonObject member = e.getAsJsonObject();
            if (str(member, "phone").equals(str(request, "phone")) && str(member, "countryCode").equals(str(request, "countryCode"))
                    && str(member, "password").equals(str(request, "password"))) {
                JsonObject account = member.deepCopy();
                account.remove("password");
                return account;
            }
        }
        throw new ShopBackend.HttpError(401, 40101, "wrong phone or password");
    }

    /** The signed-in member's rows of a collection, newest first. */
    private JsonArray mine(String collection) throws ShopBackend.HttpError {
        return ShopBackend.reversed(backend.memberRows(collection));
    }

    /** The member's row with that id, or 404. */
    private JsonObject own(String collection, String idField, String id) throws ShopBackend.HttpError {
        for (JsonElement e : mine(collection)) {
            if (id.equals(str(e.getAsJsonObject(), idField))) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopBackend.HttpError(404, 40400, collection + " " + id + " not found");
    }

    private JsonObject read(String messageId) throws ShopBackend.HttpError {
        JsonObject message = own("messages", "id", messageId);
        message.addProperty("read", true);
        return message;
    }

    /** A card's top-ups, spendings and refunds, newest first. */
    private JsonArray charges(String cardId) throws ShopBackend.HttpError {
        own("prepayCards", "objectId", cardId);
        JsonArray found = new JsonArray();
        for (JsonElement e : mine("prepayCardCharges")) {
            if (cardId.equals(str(e.getAsJsonObject(), "cardId"))) {
                found.add(e);
            }
        }
        return found;
    }
}
