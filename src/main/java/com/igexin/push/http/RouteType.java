package com.igexin.push.http;

/** An HTTP request of the SDK: its URL, body (none for a GET), whether to sign it, and what to do with the answer. */
public abstract class RouteType {
    public String url;
    public byte[] payload;
    public boolean signEnabled;

    public abstract void onData(byte[] data) throws Exception;

    public abstract void onError(Exception e);
}
