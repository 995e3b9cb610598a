/*
 * Builds a chain of interceptors, first the client's and then the request's crypt interceptor, and
 * runs the request through it by index. Each interceptor gets a Chain whose proceed calls the next
 * interceptor, and after the last one the request is sent over HttpURLConnection. execute runs all
 * of this on the calling thread; enqueue runs it on a new thread and reports the outcome to a
 * Callback.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request sent through the client's interceptors, its own crypt interceptor, then HttpURLConnection. */
public final class Call {
    private final List<Interceptor> interceptors;
    private final Request request;

    Call(List<Interceptor> clientInterceptors, Request request) {
        // The list is copied, so appending the crypt interceptor leaves the client's shared list
        // unchanged; the crypt interceptor runs last, nearest the network, and sees the request as
        // every client interceptor left it.
        this.interceptors = new ArrayList<>(clientInterceptors);
        if (request.cryptInterceptor != null) {
            interceptors.add(request.cryptInterceptor);
        }
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        return proceed(0, request);
    }

    /** Runs the call on a thread of its own and tells the callback how it ended. */
    public void enqueue(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        }).start();
    }

    /**
     * Recursion by index: with interceptors A and B, proceed(0) calls A, A's chain.proceed calls
     * proceed(1) for B, and B's calls proceed(2), which equals the size and sends. An interceptor
     * may pass a changed request on, which is how the crypt interceptor swaps in its sealed body.
     */
    private Response proceed(final int index, final Request current) throws IOException {
        if (index == interceptors.size()) {
            return send(current);
        }
        return interceptors.get(index).intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return current;
            }

            @Override
            public Response proceed(Request next) throws IOException {
                return Call.this.proceed(index + 1, next);
            }
        });
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // with no method named, HttpURLConnection's own choice stands: GET, or POST when a body goes out
            if (request.method != null && !request.method.isEmpty()) {
                connection.setRequestMethod(request.method);
            }
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                if (request.body.contentType != null) {
                    connection.setRequestProperty("Content-Type", request.body.contentType.value);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException, so a 404 or a 500 reaches
            // enqueue's callback as a failure.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped, and only the first
                // value of a repeated header is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new Response(code, headers, bytes.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }
}
