/*
 * Holds the status, headers and body bytes that Call builds after reading the stream; the bytes
 * are wrapped in a ResponseBody, and getBody returns that same array.
 */
package com.getui.gtc.base.http;

import java.util.Map;

/** An HTTP response: status, headers and body. */
public final class Response {
    public final int code;
    public final Map<String, String> headers;
    private final ResponseBody body;

    public Response(int code, Map<String, String> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = new ResponseBody(body);
    }

    public byte[] getBody() {
        return body.bytes;
    }

    public ResponseBody body() {
        return body;
    }
}
