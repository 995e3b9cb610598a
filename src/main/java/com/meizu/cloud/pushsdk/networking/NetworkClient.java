/*
 * Starts HTTP requests as builders that collect form parameters and files, then turns each into a
 * NetworkRequest whose URL is resolved against the static base URL. The base URL and the cookie
 * handler are process-wide, so set them before requests are built.
 */
package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushsdk.networking.common.NetworkRequest;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

/**
 * The SDK's HTTP client: form posts, queries and file uploads. Request URLs are resolved against
 * the base URL setting when one is set (the push server's address).
 */
public class NetworkClient {
    /**
     * Shared by every builder and read when build runs, not when the builder is made.
     */
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    static String resolve(String url) {
        // Plain concatenation, so base "x" and url "/y" give "x/y"; no slash is added or removed.
        return baseUrl == null ? url : baseUrl + url;
    }

    /** Keeps the server's cookies between requests. */
    public static void initialize() {
        // An existing default handler is left in place, so calling this twice, or after the app
        // has set its own handler, changes nothing.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url);
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url);
    }

    /**
     * Behaves the same as post; adding a file to the builder is what makes the request multipart.
     */
    public static RequestBuilder upload(String url) {
        return new RequestBuilder("POST", url);
    }

    public static class RequestBuilder {
        private final String method;
        private final String url;
        private final HashMap<String, String> params = new HashMap<>();
        private final HashMap<String, File> files = new HashMap<>();

        RequestBuilder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public RequestBuilder addParameters(HashMap<String, String> parameters) {
            params.putAll(parameters);
            return this;
        }

        public RequestBuilder addFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public NetworkRequest build() {
            return new NetworkRequest(method, resolve(url), params, files);
        }
    }
}
