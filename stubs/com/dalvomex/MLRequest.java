package com.dalvomex;

import org.json.JSONArray;

import java.util.Map;

/**
 * Stand-in for the com.dalvomex SDK (not served): a request to its server.
 */
class MLRequest {

    static final int GET = 0;
    static final int POST = 1;

    final String url;
    final int method;
    final Body body;
    final Map<String, String> headers;

    private MLRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        headers = builder.headers;
    }

    static class Body {
        final String json;

        private Body(String json) {
            this.json = json;
        }

        static Body from(JSONArray array) {
            return new Body(array.toString());
        }
    }

    static class Builder {
        private String url;
        private int method;
        private Body body;
        private Map<String, String> headers;

        Builder url(String url) {
            this.url = url;
            return this;
        }

        Builder method(int method) {
            this.method = method;
            return this;
        }

        Builder body(Body body) {
            this.body = body;
            return this;
        }

        Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        MLRequest build() {
            return new MLRequest(this);
        }
    }
}
