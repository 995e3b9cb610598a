/*
 * Sends one HTTPS POST to the base task's URL, with a request body read from the GrsSpCache, and
 * wraps the outcome in a GrsResponse. The flow matches the GET task: open the connection, write
 * the body, read the reply only on status 200, and turn an IOException into an error response. The
 * result is then stamped with URL, retry count and times, given to the optional callback and
 * returned. A null connection makes call() return null at once, with no callback. call() needs
 * getGrsSpCache() to return a cache, because the body string comes from it.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsSpCache;
import com.huawei.hms.framework.network.grs.connect.HttpsConnectionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * REST POST request task
 */
public class PostRequestTask extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    public PostRequestTask(String baseUrl, int retryTime, ResultCallback callback, Context mContext, String serviceName,
        GrsBaseInfo mGrsBaseInfo, GrsSpCache grsSpCache) {
        super(baseUrl, retryTime, callback, mContext, serviceName, mGrsBaseInfo, grsSpCache);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, H77eed220._se_v1("").intern());
        long expireTime = 0;
        long updateTime = 0;
        GrsResponse grsResponse;
        InputStream inputStream = null;
        long start = SystemClock.elapsedRealtime();
        HttpsURLConnection connection = null;
        try {
            expireTime = System.currentTimeMillis();
            connection = HttpsConnectionFactory.openGrsConnection(getUrl(), getContext(), getServiceName());
            if (connection == null) {
                Logger.w(TAG, H77eed220._se_v1("").intern());
                return null;
            }
            connection.setRequestProperty(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern());
            connection.setRequestMethod(H77eed220._se_v1("").intern());
            // Output must be enabled before getOutputStream is called, or writing the body would
            // fail; input stays enabled for reading the reply.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();

            OutputStream mOutputStream = connection.getOutputStream();
            GrsSpCache grsCache = getGrsSpCache();
            // A missing entry falls back to the empty string, so an empty body of zero bytes is
            // sent.
            String reqBody = grsCache.getString(H77eed220._se_v1("").intern(), "");
            // Encoding the body with an unsupported charset name throws
            // UnsupportedEncodingException, an IOException, so it ends up in the error branch
            // below.
            mOutputStream.write(reqBody.getBytes(H77eed220._se_v1("").intern()));
            // The stream is closed before getResponseCode, which completes the request and waits
            // for the server's reply.
            mOutputStream.close();
            int responseCode = connection.getResponseCode();
            byte[] bytes = null;
            // Only status 200 reads the body; other codes keep the header map and an empty byte
            // array.
            if (responseCode == 200) {
                try {
                    inputStream = connection.getInputStream();
                    bytes = IoUtils.toByteArray(inputStream);
                } finally {
                    IoUtils.closeSecure(inputStream);
                }
            }
            Map<String, List<String>> resHeaders = connection.getHeaderFields();
            connection.disconnect();

            // now minus start gives the duration from before opening the connection to after
            // disconnect, e.g. 2000 - 1600 = 400 ms.
            long now = SystemClock.elapsedRealtime();
            updateTime = System.currentTimeMillis();
            bytes = bytes == null ? new byte[0] : bytes;
            grsResponse = new GrsResponse(responseCode, resHeaders, bytes, (now -
                start));
        } catch (IOException ioExp) {
            // Connection is null here if opening it threw; otherwise it is released before the
            // error response is built.
            if (connection != null) {
                connection.disconnect();
            }
            long now = SystemClock.elapsedRealtime();
            updateTime = System.currentTimeMillis();
            Logger.w(TAG, H77eed220._se_v1("").intern(), ioExp);
            grsResponse = new GrsResponse(ioExp, (now - start));
        }
        grsResponse.setRedirectUrl(getUrl());
        grsResponse.setRetryCount(getRetryCount());
        grsResponse.setExpireTime(expireTime);
        grsResponse.setUpdateTime(updateTime);
        // The callback is skipped when absent, but the response is returned regardless.
        if (getCallback() != null) {
            getCallback().onResult(grsResponse);
        }
        return grsResponse;
    }
}
