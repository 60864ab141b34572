package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The backend stand-in's member vouchers and favourites, from the store: a usable voucher whose
 * spans have all ended is answered expired; a favourite takes its item's present title, price and state.
 */
class AccountVoucherRoutes {

    private final ShopBackend backend;

    AccountVoucherRoutes(ShopBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/member/vouchers", (p, q, b) -> ShopBackend.results(vouchers()));
        backend.route("GET", "/api/member/favors", (p, q, b) -> ShopBackend.results(favors(Integer.parseInt(q.get("type")))));
    }

    private JsonArray vouchers() throws ShopBackend.HttpError {
        JsonArray mine = new JsonArray();
        for (JsonElement e : backend.memberRows("memberVouchers")) {
            JsonObject voucher = e.getAsJsonObject().deepCopy();
            if (voucher.get("status").getAsInt() == 2 && !usable(voucher)) {
                voucher.addProperty("status", 3);
            }
            mine.add(voucher);
        }
        return mine;
    }

    /** A member's voucher can be used: not used or given (status 2), and one of its spans not ended. */
    static boolean usable(JsonObject voucher) {
        boolean ended = true;
        for (JsonElement time : voucher.getAsJsonArray("voucherEffectiveTimes")) {
            ended &= time.getAsJsonObject().get("end").getAsLong() < System.currentTimeMillis();
        }
        return voucher.get("status").getAsInt() == 2 && !ended;
    }

    /** Types 0/3 are reservations (from "reserves"), 1/4 products (from "products"). */
    private JsonArray favors(int type) throws ShopBackend.HttpError {
        boolean reserve = type == 0 || type == 3;
        JsonArray mine = new JsonArray();
        for (JsonElement e : backend.memberRows("favors")) {
            JsonObject favor = e.getAsJsonObject();
            if (favor.get("type").getAsInt() != type) {
                continue;
            }
            JsonObject item = backend.find(reserve ? "reserves" : "products", "id", favor.get("itemId").getAsString());
            JsonObject shown = new JsonObject();
            shown.add("title", item.get("title"));
            shown.add("price", item.get("price"));
            shown.add("validate", item.get("valid"));
            if (reserve) {
                shown.add("pic", item.get("pic"));
                shown.add("subTitle", item.get("subTitle"));
            } else {
                shown.add("pic", item.get("coverIcon"));
                int comments = 0;
                for (JsonElement c : backend.collection("comments")) {
                    comments += c.getAsJsonObject().get("productId").equals(item.get("id")) ? 1 : 0;
                }
                shown.addProperty("commentNum", comments);
            }
            mine.add(shown);
        }
        return mine;
    }
}
