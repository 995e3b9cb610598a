/*
 * Pairs a status code with its body, which exposes the same input stream both raw and through a
 * Source. Both read the one stream, so bytes taken by one are gone for the other, and closing
 * either closes it.
 */
package com.meizu.cloud.pushsdk.networking.http;

import com.meizu.cloud.pushsdk.networking.io.Source;

import java.io.InputStream;

/** An HTTP response: its status code and body. */
public class Response {
    private final int code;
    private final Body body;

    public Response(int code, InputStream body) {
        this.code = code;
        this.body = new Body(body);
    }

    public int code() {
        return code;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final InputStream stream;
        private final Source source;

        Body(InputStream stream) {
            this.stream = stream;
            this.source = new Source(stream);
        }

        public Source source() {
            return source;
        }

        public InputStream byteStream() {
            return stream;
        }
    }
}
