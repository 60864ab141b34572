package com.amap.api.services.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Part of the stand-in for AMap's search SDK: asks the search server the app's string
 * "amap_search_url" names (the backend stand-in on this machine) and hands the list it
 * answers back on the main thread; a failure answers null.
 */
public class SearchServer {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Answer {
        void onAnswer(JSONArray list);
    }

    public static void get(Context context, String pathAndQuery, final String listName, final Answer answer) {
        String base = context.getString(context.getResources().getIdentifier("amap_search_url", "string", context.getPackageName()));
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(base + pathAndQuery).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    deliver(new JSONObject(response.body().string()).getJSONArray(listName));
                } catch (Exception e) {
                    deliver(null);
                }
            }

            private void deliver(final JSONArray list) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(list);
                    }
                });
            }
        });
    }

    /** "longitude,latitude" as the server writes it. */
    public static LatLonPoint point(String location) {
        String[] parts = location.split(",");
        return parts.length == 2 ? new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])) : null;
    }
}
