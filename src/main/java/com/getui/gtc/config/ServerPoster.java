/*
 * Sends one report carrying a type, the client id and an encoded data id to a host picked by
 * ServerManager. A successful call confirms that host; an IOException moves the key to another
 * host and the loop tries again, while any other error, or a refused switch, is rethrown to the
 * caller.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.logutil.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ServerPoster {

    /**
     * Returns normally only after some host accepted the call without throwing; the reply itself
     * is never read.
     */
    public static void postWithRetry(String dataId, int type) throws Exception {
        String http = StringDecoder.decode("").intern();
        while (true) {
            String key = StringDecoder.decode("").intern();
            String host = ServerManager.getServer(key);
            try {
                Request.Builder builder = new Request.Builder()
                        .url(String.format(StringDecoder.decode("").intern(), host))
                        .method(StringDecoder.decode("").intern());
                MediaType mediaType = MediaType.parse(StringDecoder.decode("").intern());
                JSONObject object = new JSONObject();
                object.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                object.put(StringDecoder.decode("").intern(), String.valueOf(type));
                object.put(StringDecoder.decode("").intern(), DeviceIdManager.clientId);
                // The data id is turned into bytes with the platform default charset, encoded by
                // IOUtils with flag 0, then rebuilt as a String with the charset named in the
                // second argument.
                object.put(StringDecoder.decode("").intern(), new String(IOUtils.encode(dataId.getBytes(), 0), StringDecoder.decode("").intern()));

                Request request = builder
                        .body(RequestBody.create(mediaType, object.toString()))
                        .cryptInterceptor(new GtRASCryptoInterceptor(DeviceIdManager.appSecret, DeviceIdManager.appKey))
                        .tag(StringDecoder.decode("").intern() + type + StringDecoder.decode("").intern())
                        .build();

                LogUtil.debug(http + type + StringDecoder.decode("").intern() + dataId);
                HttpHub.httpClient.newCall(request).execute();

                // Confirmation happens only after execute returns without an exception; status and
                // body are not checked.
                ServerManager.confirmServer(key, host);
                break;
            } catch (Exception e) {
                LogUtil.warn(http + type + StringDecoder.decode("").intern() + e.getMessage());

                // Other exceptions, and IOExceptions for which ServerManager has no host to switch
                // to, end the loop by being rethrown.
                if (e instanceof IOException && ServerManager.switchServer(key, host)) {
                    LogUtil.warn(http + type + StringDecoder.decode("").intern() + host + StringDecoder.decode("").intern() + ServerManager.getServer(key));
                } else {
                    throw e;
                }
            }
        }
    }
}
