/*
 * Collects a config request's url, form body and callback; RequestBuilder gathers named values and
 * buildParams turns them into the encoded body that RequestExecutor posts.
 */
package com.getui.gtc.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** A config request: the url, the module's form parameters and the callback. */
public final class HttpRequest {
    final String url;
    final String params;
    final RequestCallback callback;

    private HttpRequest(RequestBuilder b) {
        url = b.url;
        params = b.params;
        callback = b.callback;
    }

    public static final class RequestBuilder {
        private String url;
        /**
         * Insertion order fixes the order of the form fields; setting a name again replaces its
         * value but keeps its place.
         */
        private final Map<String, String> values = new LinkedHashMap<>();
        /**
         * Stays empty until buildParams runs, so values set after that call are left out of the
         * body.
         */
        private String params = "";
        private RequestCallback callback;

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setModuleName(String moduleName) {
            values.put("module", moduleName);
            return this;
        }

        public RequestBuilder setClientId(String clientId) {
            values.put("cid", clientId);
            return this;
        }

        public RequestBuilder setVersion(String version) {
            values.put("version", version);
            return this;
        }

        public RequestBuilder setAppId(String appId) {
            values.put("appid", appId);
            return this;
        }

        /** Form-encodes the values set so far as the request's body. */
        public RequestBuilder buildParams() {
            Uri.Builder form = new Uri.Builder();
            for (Map.Entry<String, String> value : values.entrySet()) {
                // A null value is sent as an empty field, e.g. module "push" and a null cid give
                // module=push&cid=.
                form.appendQueryParameter(value.getKey(), value.getValue() == null ? "" : value.getValue());
            }
            String query = form.build().getEncodedQuery();
            // With no values set the encoded query is null, which is turned into an empty body.
            params = query == null ? "" : query;
            return this;
        }

        public RequestBuilder setCallback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
