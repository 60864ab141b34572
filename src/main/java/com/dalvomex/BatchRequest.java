/*
 * Builds a POST of a JSON array of events to DalvoMex.batchUrl with MLHeaders and returns it as a
 * RequestTask created with a null second argument.
 */
package com.dalvomex;

import org.json.JSONArray;

class BatchRequest {

    public static RequestTask sendBatch(JSONArray datas) {
        final MLRequest.Builder builder = new MLRequest.Builder();
        builder.url(DalvoMex.batchUrl);
        builder.method(MLRequest.POST);
        final MLRequest.Body body = MLRequest.Body.from(datas);
        builder.body(body).headers(MLHeaders.create());
        return RequestTask.create(builder.build(), null);
    }
}
