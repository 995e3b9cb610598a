/*
 * Holds the single HTTP client that FileDownloader, InfoFetcher and ServerPoster all send their
 * requests through. Every call passes a logging interceptor and then a connectivity check, which
 * stops the call before it proceeds when the device reports no network.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.logutil.LogUtil;

import java.io.IOException;

public final class HttpHub {
    public static GtHttpClient httpClient = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(LogUtil.LoggerHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // IllegalStateException is not an IOException, so as thrown here the retry
                    // loops, which move to another server only on IOException, rethrow it instead
                    // of failing over.
                    if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        throw new IllegalStateException(StringDecoder.decode("").intern());
                    }

                    Request request = chain.request();
                    return chain.proceed(request);
                }
            })
            .build();
}
