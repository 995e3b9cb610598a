/*
 * Ends a network request by closing its response body's source, except for raw-response requests,
 * where the caller keeps reading the body. A failed close is only logged, and the thread's traffic
 * stats tag is then cleared when MinSdkChecker allows it.
 */
package com.meizu.cloud.pushsdk.image;

import android.net.TrafficStats;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.networking.common.NetworkLog;
import com.meizu.cloud.pushsdk.networking.common.NetworkRequest;
import com.meizu.cloud.pushsdk.networking.common.ResponseType;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public final class ResponseCloser {
    // Closes the response body unless the request keeps it open for the caller.
    public static void closeResponse(Response response, NetworkRequest request) {
        if (request.getResponseType() != ResponseType.RAW_RESPONSE
                && response != null
                && response.body() != null
                && response.body().source() != null) {
            try {
                try {
                    response.body().source().close();
                } catch (Exception ex) {
                    NetworkLog.log(StringDecoder.decode("").intern());
                }
            } finally {
                // It sits in finally, so the tag is cleared whether or not the close above
                // succeeded.
                if (MinSdkChecker.isSupportNotificationChannel()) {
                    TrafficStats.clearThreadStatsTag();
                }
            }
        }
    }
}
