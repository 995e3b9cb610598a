/*
 * Logs the method and url before passing the request on, then the status once the response comes
 * back.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/** Logs each request's url and its response's status. */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d("http " + request.method + " " + request.url);
        // If proceed throws, the status line is not logged and the exception passes through.
        Response response = chain.proceed(request);
        logger.d("http " + response.code + " " + request.url);
        return response;
    }
}
