/*
 * A request that stays fixed once built. The Builder gathers url, method, tag, body, crypt
 * interceptor and headers, and build() copies them into a Request. newBuilder() goes the other
 * way, so an interceptor can change one part and build a new request.
 */
package com.getui.gtc.base.http;

import java.util.HashMap;
import java.util.Map;

/** An HTTP request: url, method, optional body and headers, and the interceptor that encrypts it. */
public final class Request {
    final String url;
    final String method;
    final String tag;
    final RequestBody body;
    final Interceptor cryptInterceptor;
    final Map<String, String> headers;

    private Request(Builder b) {
        url = b.url;
        method = b.method;
        tag = b.tag;
        body = b.body;
        cryptInterceptor = b.cryptInterceptor;
        // Headers are copied, so changing the builder after build() does not change this request;
        // the body object itself is shared.
        headers = new HashMap<>(b.headers);
    }

    public String url() {
        return url;
    }

    public RequestBody body() {
        return body;
    }

    public Map<String, String> headers() {
        return headers;
    }

    /** A builder holding this request, to change a part of it. */
    public Builder newBuilder() {
        Builder b = new Builder().url(url).method(method).tag(tag).body(body).cryptInterceptor(cryptInterceptor);
        // The headers are copied into the new builder, so a header added there, as the crypt
        // interceptor adds GT-AppKey, does not reach this request.
        b.headers.putAll(headers);
        return b;
    }

    public static final class Builder {
        private String url;
        private String method;
        private String tag;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private final Map<String, String> headers = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder header(String name, String value) {
            // A second call with the same name replaces the first value.
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
