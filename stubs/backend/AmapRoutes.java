package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for AMap's search server (POIs around a point, and input tips), which can't be
 * reached here: answered from the places in seed.json ("pois"), at /amap/.
 */
class AmapRoutes {

    private final ShopBackend backend;

    AmapRoutes(ShopBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/amap/place/around", (p, q, b) -> around(q));
        backend.route("GET", "/amap/assistant/inputtips", (p, q, b) -> tips(q));
    }

    private static double[] lngLat(JsonObject poi) {
        String[] parts = poi.get("location").getAsString().split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static boolean named(JsonObject poi, String keywords) {
        return keywords == null || keywords.isEmpty() || poi.get("name").getAsString().toLowerCase().contains(keywords.toLowerCase());
    }

    /** The places within radius metres of location ("lng,lat") whose name holds the keywords, nearest first. */
    private JsonObject around(Map<String, String> query) {
        String[] center = query.get("location").split(",");
        final double lng = Double.parseDouble(center[0]);
        final double lat = Double.parseDouble(center[1]);
        double radiusKm = Double.parseDouble(query.get("radius")) / 1000;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.collection("pois")) {
            JsonObject poi = e.getAsJsonObject();
            double[] at = lngLat(poi);
            if (named(poi, query.get("keywords")) && ProductRoutes.distanceKm(lat, lng, at[1], at[0]) <= radiusKm) {
                found.add(poi);
            }
        }
        found.sort(Comparator.comparingDouble((JsonObject poi) -> ProductRoutes.distanceKm(lat, lng, lngLat(poi)[1], lngLat(poi)[0])));
        JsonArray pois = new JsonArray();
        found.forEach(pois::add);
        // AMap's own answer also carries status, info and count, and returns one page.
        JsonObject answer = new JsonObject();
        answer.add("pois", pois);
        return answer;
    }

    /** The places whose name holds the keywords, in the city when one is given. */
    private JsonObject tips(Map<String, String> query) {
        JsonArray tips = new JsonArray();
        for (JsonElement e : backend.collection("pois")) {
            JsonObject poi = e.getAsJsonObject();
            String city = query.get("city");
            // A city always narrows tips here; AMap does so only with citylimit true.
            if (!query.get("keywords").isEmpty() && named(poi, query.get("keywords"))
                    && (city == null || city.isEmpty() || city.equals(poi.get("cityname").getAsString()))) {
                tips.add(poi);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("tips", tips);
        return answer;
    }
}
