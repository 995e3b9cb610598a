/*
 * Collects interceptors through its Builder and hands the list to each new Call, which copies it
 * and appends the request's own crypt interceptor.
 */
package com.getui.gtc.base.http;

import java.util.ArrayList;
import java.util.List;

/** The layer's HTTP client: a list of interceptors that every call goes through. */
public final class GtHttpClient {
    private final List<Interceptor> interceptors;

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(Request request) {
        return new Call(interceptors, request);
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            // The client keeps the builder's list itself, so interceptors added to the builder
            // later also reach this client's calls.
            return new GtHttpClient(interceptors);
        }
    }
}
