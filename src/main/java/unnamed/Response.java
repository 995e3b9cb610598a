/*
 * Holds an HTTP response that does not change once built, made through a two-level builder.
 * ResponseBuilder keeps the fields and their defaults, and Builder adds the chained setters and
 * build(). newBuilder loads every current field into a fresh Builder, so a caller can change a few
 * fields and build a new Response while this one stays as it was.
 */
package unnamed;

/** An HTTP response: the request it answers, its status code, headers, body and TLS handshake. */
public final class Response {
    public final CallRequest request;
    public final int code;
    public final Headers headers;
    public final ResponseBody body;
    public final Handshake handshake;

    /**
     * The constructor copies the builder's fields as they are at build time, so later builder
     * calls don't reach this Response; the headers and body objects themselves are shared.
     */
    Response(ResponseBuilder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.headers = builder.headers;
        this.body = builder.body;
        this.handshake = builder.handshake;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public ResponseBody body() {
        return body;
    }

    /**
     * The new builder gets the same headers, body and handshake objects, not copies of them.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.request = request;
        builder.code = code;
        builder.headers = headers;
        builder.body = body;
        builder.handshake = handshake;
        return builder;
    }

    public static class ResponseBuilder {
        CallRequest request;
        /**
         * -1 stands for a code that was never set; build() keeps whatever value is here.
         */
        public int code = -1;
        Headers headers = new Headers.a().build();
        ResponseBody body;
        Handshake handshake;

        /**
         * This setter is declared on the base class and returns ResponseBuilder, so a chain that
         * calls it loses Builder's setters and build() unless the result is cast.
         */
        public ResponseBuilder handshake(Handshake handshake) {
            this.handshake = handshake;
            return this;
        }
    }

    public static final class Builder extends ResponseBuilder {
        public Builder request(CallRequest request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
