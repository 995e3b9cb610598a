/*
 * Holds a fixed URL, header set and body. newBuilder takes the object returned by
 * headers.newBuilder(), so set and remove calls act on that and not on this request. build then
 * makes a new CallRequest with the edited headers and the original URL and body.
 */
package unnamed;

import java.net.URL;

/** An HTTP request: URL, headers and an optional body. */
public final class CallRequest {
    private final URL url;
    private final Headers headers;
    private final RequestBody body;

    public CallRequest(URL url, Headers headers, RequestBody body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public URL url() {
        return url;
    }

    /**
     * Delegates to the header set's get for this one name.
     */
    public String header(String name) {
        return headers.get(name);
    }

    public Headers headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final CallRequest request;
        private final Headers.a headers;

        Builder(CallRequest request) {
            this.request = request;
            this.headers = request.headers.newBuilder();
        }

        public Builder setHeader(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            headers.removeAll(name);
            return this;
        }

        public CallRequest build() {
            // Only the headers come from the builder; the URL and the body are carried over from
            // the request the builder started from.
            return new CallRequest(request.url, headers.build(), request.body);
        }
    }
}
