package backend;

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
}
