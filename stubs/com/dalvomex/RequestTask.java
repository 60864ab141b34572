package com.dalvomex;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the com.dalvomex SDK (not served): sends one request in the background.
 */
class RequestTask {

    private static final OkHttpClient client = new OkHttpClient();

    private final MLRequest request;
    private final Callback callback;

    private RequestTask(MLRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    static RequestTask create(MLRequest request, Callback callback) {
        return new RequestTask(request, callback);
    }

    void execute() {
        Request.Builder builder = new Request.Builder().url(request.url);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (request.method == MLRequest.POST) {
            builder.post(RequestBody.create(MediaType.parse("application/json"), request.body.json));
        }
        client.newCall(builder.build()).enqueue(callback != null ? callback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLLog.e("ML[RequestTask]", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
