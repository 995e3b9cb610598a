/*
 * Opens an HTTPS connection for a URL and sets it up with the socket factory and hostname verifier
 * from SslUtils, 10-second timeouts and one request header. SystemInfoUtils.buildUserAgent builds
 * that header's value from the context and caller info. An empty or null URL, or a URL whose
 * connection is not HTTPS, yields null instead of a connection, so callers must check the result.
 */
package com.huawei.hms.framework.network.grs.connect;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.SystemInfoUtils;
import com.huawei.hms.framework.network.grs.ssl.SslUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnectionFactory {
    public static HttpsURLConnection openGrsConnection(String url, Context context, String callerInfo) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URLConnection connection = new URL(url).openConnection();
        String logTag = StringDecoder._se_v1("").intern();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            // An IllegalArgumentException from the SSL setup is only logged, and the connection is
            // still configured and returned without whatever setting failed to apply.
            try {
                httpsURLConnection.setSSLSocketFactory(SslUtils.getSslSocketFactory(context));
                httpsURLConnection.setHostnameVerifier(SslUtils.getHostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(logTag, StringDecoder._se_v1("").intern());
            }
            // Both timeouts are in milliseconds, so 10000 is 10 seconds for connecting and for
            // each read.
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setReadTimeout(10000);
            String headerValue = SystemInfoUtils.buildUserAgent(context, StringDecoder._se_v1("").intern(), callerInfo);
            Logger.d(logTag, StringDecoder._se_v1("").intern() + headerValue);
            httpsURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), headerValue);
            // The connection is returned unconnected, and nothing is sent until the caller opens a
            // stream or asks for the response.
            return httpsURLConnection;
        } else {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return null;
        }
    }
}
