/*
 * Builds a JSON request from the caller's value, several dimension lookups, the app id and the
 * package name, posts it encrypted to a host chosen by ServerManager, and returns one string read
 * from the reply. queryInfo retries on another host while ServerManager agrees to switch after an
 * IOException; any other failure, including a non-zero result code, goes to the caller. fetchAsync
 * runs the same query on ScheduleQueue and passes the result to a callback.
 */
package com.getui.gtc.config;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.config2.DimConfigLoader;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.logutil.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class InfoFetcher {
    public interface ResultCallback {
        /**
         * Receives the string that queryInfo returns.
         */
        void onResult(String config);

    }

    /**
     * Blocks on the network; the loop ends only by returning the reply value or by rethrowing.
     */
    public static String queryInfo(final String dim1) throws Exception {
        String cdn = StringDecoder.decode("").intern();
        while (true) {
            String key = StringDecoder.decode("").intern();
            // Read again on every pass, so after a switch the next attempt goes to the new host.
            String host = ServerManager.getServer(key);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());

                JSONObject data = new JSONObject();
                // The nested object is attached before it is filled; org.json keeps the reference,
                // so the later puts still appear in the serialized body.
                jsonObject.put(cdn, data);
                // the same key is sent and read back from the response
                String resultKey = StringDecoder.decode("").intern();
                // Each optional field, including the three dimension lookups below, is added only
                // when non-empty, so missing values are left out rather than sent blank.
                if (!TextUtils.isEmpty(dim1)) {
                    data.put(resultKey, dim1);
                }

                // The returned instance is discarded; the call is made only for its effect before
                // the dimension lookup.
                DimConfigLoader.LoaderHolder.getInstance();
                DimRequest dim1Request = new DimRequest.Builder()
                        .key(StringDecoder.decode("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                // The cast assumes the stored dimension value is a String.
                String dim2 = (String) DimManager.getInstance().get(dim1Request);
                if (!TextUtils.isEmpty(dim2)) {
                    data.put(StringDecoder.decode("").intern(), dim2);
                }
                data.put(StringDecoder.decode("").intern(), DeviceIdManager.appId);
                data.put(StringDecoder.decode("").intern(), GtcProvider.context().getPackageName());
                data.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());

                DimConfigLoader.LoaderHolder.getInstance();
                DimRequest dim4Request = new DimRequest.Builder()
                        .key(StringDecoder.decode("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                String dim4 = (String) DimManager.getInstance().get(dim4Request);
                if (!TextUtils.isEmpty(dim4)) {
                    data.put(StringDecoder.decode("").intern(), dim4);
                }
                
                DimConfigLoader.LoaderHolder.getInstance();
                DimRequest dim5Request = new DimRequest.Builder()
                        .key(StringDecoder.decode("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                String dim5 = (String) DimManager.getInstance().get(dim5Request);
                if (!TextUtils.isEmpty(dim5)) {
                    data.put(StringDecoder.decode("").intern(), dim5);
                }

                String body = jsonObject.toString();
                // The host is filled into a format string, and the body is encrypted with the app
                // secret and key by the crypto interceptor.
                Request request = new Request.Builder()
                        .url(String.format(StringDecoder.decode("").intern(), host))
                        .method(StringDecoder.decode("").intern())
                        .body(RequestBody.create(MediaType.parse(StringDecoder.decode("").intern()), body))
                        .cryptInterceptor(new PtRASCryptoInterceptor(DeviceIdManager.appSecret, DeviceIdManager.appKey))
                        .tag(StringDecoder.decode("").intern())
                        .build();

                Response response = HttpHub.httpClient.newCall(request).execute();
                String responseData = response.body().string();
                JSONObject responseJSONObject = new JSONObject(responseData);
                int code = responseJSONObject.getInt(StringDecoder.decode("").intern());
                String msg = responseJSONObject.getString(StringDecoder.decode("").intern());
                // A non-zero code becomes a plain Exception carrying the server message, so it is
                // rethrown below rather than causing a server switch.
                if (code != 0) {
                    throw new Exception(msg);
                }

                // Reads back under the same outer key and inner key that were used to build the
                // request.
                return responseJSONObject.getJSONObject(cdn).getString(resultKey);
            } catch (Throwable t) {
                // Retries only when the failure is an IOException and ServerManager moves the key
                // to another host; the log names the old and new host.
                if (t instanceof IOException && ServerManager.switchServer(key, host)) {
                    LogUtil.error(StringDecoder.decode("").intern() + host + StringDecoder.decode("").intern() + ServerManager.getServer(key));
                } else {
                    throw t;
                }
            }
        }
    }

    /**
     * Returns at once; the callback runs on the queue's thread, may be null, and is never called
     * when the query fails, since errors are only logged.
     */
    public static void fetchAsync(final String dim1, final ResultCallback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String config = queryInfo(dim1);
                    if (callback != null) {
                        callback.onResult(config);
                    }
                } catch (Throwable t) {
                    LogUtil.error(StringDecoder.decode("").intern() + t.getMessage());
                }
            }
        });
    }
}
