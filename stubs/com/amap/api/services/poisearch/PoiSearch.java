package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.Uri;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchServer;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Stand-in for AMap's search SDK: places matching a query (empty: any), within the bound's
 * radius of its centre and nearest first, from the search server stand-in. The listener gets
 * them with code 1000, or no result and an error code.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String query;

        /**
         * This stub ignores ctgr and city; AMap's Query uses them to narrow results by category
         * and city.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // Without a prior setBound this throws in this stub, unlike AMap, which then runs a
        // keyword search in the query's city.
        SearchServer.get(context, "place/around?keywords=" + Uri.encode(query.query) + "&location="
                + bound.center.getLongitude() + "," + bound.center.getLatitude() + "&radius=" + bound.radius,
                "pois", new SearchServer.Answer() {
                    @Override
                    public void onAnswer(JSONArray list) {
                        if (list == null) {
                            listener.onPoiSearched(null, 1804);
                            return;
                        }
                        ArrayList<PoiItem> pois = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            pois.add(new PoiItem(list.optJSONObject(i)));
                        }
                        listener.onPoiSearched(new PoiResult(pois), 1000);
                    }
                });
    }
}
