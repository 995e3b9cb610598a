package com.igexin.push.network.http;

import com.igexin.push.http.RouteType;

/** An HTTP request of the push core with its answer's handling; the HTTP tasks send it as a {@link RouteType}. */
public abstract class HttpRequest extends RouteType {
    /** Whether the answer was handled as a success. */
    public boolean success;

    public HttpRequest(String url) {
        this.url = url;
    }

    public abstract int getType();

    public abstract void onSuccess(byte[] data) throws Exception;

    public void onFailure(Exception e) {
    }

    @Override
    public void onData(byte[] data) throws Exception {
        onSuccess(data);
    }

    @Override
    public void onError(Exception e) {
        onFailure(e);
    }
}
