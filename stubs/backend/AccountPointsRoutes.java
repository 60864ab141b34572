package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backend stand-in's points side: the member's points history, the points ranking, packages
 * of points and member levels for sale (taken once paid), and the member's balance with its
 * transactions, from the store.
 */
class AccountPointsRoutes {

    /** Balance transactions that take money out; the others put it in. */
    private static final List<String> BALANCE_OUT = Arrays.asList("02", "04", "11", "19", "21", "23", "26", "28");
    /** The points history's kind for points bought. */
    private static final String POINTS_BOUGHT = "12";

    private final ShopBackend backend;

    AccountPointsRoutes(ShopBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/points/details", (p, q, b) -> ShopBackend.results(newestFirst(backend.memberRows("pointDetails"))));
        backend.route("GET", "/api/points/ranking", (p, q, b) -> ShopBackend.results(ranking()));
        backend.route("GET", "/api/points/packages", (p, q, b) -> ShopBackend.results(backend.collection("pointPackages")));
        backend.route("POST", "/api/points/packages/([^/]+)/buy", (p, q, b) -> buyPoints(p.group(1), b.getAsJsonObject()));
        backend.route("GET", "/api/balance", (p, q, b) -> balance());
        backend.route("GET", "/api/levels", (p, q, b) -> ShopBackend.results(backend.collection("memberLevels")));
        backend.route("POST", "/api/levels/([^/]+)/buy", (p, q, b) -> buyLevel(p.group(1)));
    }

    private JsonObject member() throws ShopBackend.HttpError {
        backend.requireMember();
        return backend.find("members", "sessionToken", backend.member());
    }

    private static JsonArray newestFirst(JsonArray rows) {
        List<JsonElement> list = new ArrayList<>();
        rows.forEach(list::add);
        list.sort((x, y) -> Long.compare(y.getAsJsonObject().get("createdAt").getAsLong(), x.getAsJsonObject().get("createdAt").getAsLong()));
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    /** The members and the other point holders, most points first. */
    private JsonArray ranking() {
        List<JsonObject> holders = new ArrayList<>();
        for (String collection : new String[]{"members", "pointHolders"}) {
            for (JsonElement e : backend.collection(collection)) {
                JsonObject holder = e.getAsJsonObject();
                JsonObject rank = new JsonObject();
                rank.add("nickName", holder.get("nickName"));
                rank.add("icon", holder.get("icon"));
                rank.add("integral", holder.get("integral"));
                holders.add(rank);
            }
        }
        holders.sort((x, y) -> Long.compare(y.get("integral").getAsLong(), x.get("integral").getAsLong()));
        JsonArray ranking = new JsonArray();
        holders.forEach(ranking::add);
        return ranking;
    }

    /** Adds the points of a package paid (billNum) to the member's, in the history too; answers the member's points. */
    private JsonObject buyPoints(String objectId, JsonObject request) throws ShopBackend.HttpError {
        JsonObject member = member();
        JsonObject pack = backend.find("pointPackages", "objectId", objectId);
        int integral = pack.get("integral").getAsInt();
        member.addProperty("integral", member.get("integral").getAsLong() + integral);
        JsonObject detail = new JsonObject();
        detail.addProperty("member", backend.member());
        detail.addProperty("integralType", POINTS_BOUGHT);
        detail.add("billNum", request.get("billNum"));
        detail.addProperty("integral", integral);
        detail.addProperty("createdAt", System.currentTimeMillis());
        backend.collection("pointDetails").add(detail);
        JsonObject answer = new JsonObject();
        answer.add("integral", member.get("integral"));
        return answer;
    }

    /** Makes a level paid for the member's, when it costs more than the member's; answers the new level. */
    private JsonObject buyLevel(String levelId) throws ShopBackend.HttpError {
        JsonObject member = member();
        JsonObject level = backend.find("memberLevels", "id", levelId);
        JsonObject current = backend.find("memberLevels", "id", member.getAsJsonObject("level").get("id").getAsString());
        if (level.get("amount").getAsInt() <= current.get("amount").getAsInt()) {
            throw new ShopBackend.HttpError(409, 40902, "level " + levelId + " is not above the member's");
        }
        JsonObject memberLevel = new JsonObject();
        memberLevel.add("id", level.get("id"));
        memberLevel.add("name", level.get("name"));
        member.add("level", memberLevel);
        return memberLevel;
    }

    /** The member's balance (the sum of its transactions, in and out) and the transactions, newest first. */
    private JsonObject balance() throws ShopBackend.HttpError {
        JsonArray details = newestFirst(backend.memberRows("balanceDetails"));
        JsonObject answer = new JsonObject();
        answer.addProperty("balance", balanceOf(details));
        answer.add("results", details);
        return answer;
    }

    /** A balance: the sum of its transactions, in and out. */
    static long balanceOf(JsonArray details) {
        long balance = 0;
        for (JsonElement e : details) {
            JsonObject detail = e.getAsJsonObject();
            long amount = detail.get("useBalance").getAsLong();
            balance += BALANCE_OUT.contains(ShopBackend.string(detail, "useType")) ? -amount : amount;
        }
        return balance;
    }
}
