package com.getui.gtc.base.http;

import java.io.IOException;

/** Sees a request on its way out and its response on the way back. */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
