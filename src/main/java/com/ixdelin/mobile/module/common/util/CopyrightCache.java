package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Copyright;

public class CopyrightCache {

    public static Copyright getCopyright(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String json = preferences.getString("copyrightInfo", null);
        Copyright copyright = null;

        // A missing or empty entry, or JSON that Gson cannot parse, leaves the result null, so
        // callers must handle null.
        if (!TextUtils.isEmpty(json)) {
            try {
                copyright = new Gson().fromJson(json, Copyright.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return copyright;
    }

    public static void saveCopyright(Context context, Copyright copyright) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String json = new Gson().toJson(copyright);
        editor.putString("copyrightInfo", json);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static void fetchCopyright(final Context context) {
        ApiClient.getInstance().getCopyright(new ApiClient.ApiCallback<Copyright>() {
            @Override
            public void onSuccess(Copyright result) {
                // A null result or a failure leaves the previously cached value untouched.
                if (result != null) {
                    saveCopyright(context, result);
                }
            }

            @Override
            public void onFail(Throwable msg) {

            }
        });
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("copyright", Context.MODE_PRIVATE);
    }

}
