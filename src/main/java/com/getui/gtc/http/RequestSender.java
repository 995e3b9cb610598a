/*
 * Sends two kinds of HTTP request through RequestExecutor with the app context; each request
 * carries a module name, client id, version and app id, and each method returns whatever the
 * executor returns. requestConfig uses the SDK's own URL when one is set and otherwise a URL built
 * from a ServerManager server, then passes a result map to a MapCallback. requestWithRetry always
 * builds its URL from a ServerManager server. On an IOException it asks ServerManager to switch
 * servers and sends the request again, and on completion it confirms the server before passing
 * results to the caller's RequestCallback.
 */
package com.getui.gtc.http;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.logutil.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

public final class RequestSender {

    /**
     * A non-empty getPsUrl wins; otherwise the URL template is filled in with the current server.
     */
    public static Map<String, String> requestConfig(final SdkInfo sdkInfo, final MapCallback callback) {
        final String server = ServerManager.getServer(StringDecoder.decode("").intern());
        HttpRequest httpRequest = new HttpRequest.RequestBuilder()
                .setUrl(TextUtils.isEmpty(sdkInfo.getPsUrl())
                        ? String.format(StringDecoder.decode("").intern(), server)
                        : sdkInfo.getPsUrl())
                .setModuleName(sdkInfo.getModuleName())
                .setClientId(sdkInfo.getCid())
                .setVersion(sdkInfo.getVersion())
                .setAppId(sdkInfo.getAppid())
                .buildParams()
                .setCallback(new RequestCallback() {
                    @Override
                    public final void onSuccess(String response) {
                        LogUtil.warn(StringDecoder.decode("").intern() + response);
                    }

                    @Override
                    public final void onError(Exception e) {
                    }

                    @Override
                    public final void onComplete(Map<String, String> headers, Map<String, String> map) {
                        // The map reaches the caller only when headers are null and the map is
                        // not; onSuccess only logs and onError does nothing, so other outcomes
                        // never reach the MapCallback.
                        if (headers == null) {
                            if (map == null) {
                                return;
                            }
                            if (callback != null) {
                                callback.onResult(map);
                            }
                        }
                    }
                })
                .build();
        return RequestExecutor.execute(GtcProvider.context(), httpRequest);
    }

    public static Map<String, String> requestWithRetry(final RequestCallback callback) {
        // The server is captured per call, so this attempt's error and completion handlers refer
        // to the server it actually used, even if ServerManager has changed since.
        final String server = ServerManager.getServer(StringDecoder.decode("").intern());
        HttpRequest httpRequest = new HttpRequest.RequestBuilder()
                .setModuleName(StringDecoder.decode("").intern())
                .setUrl(String.format(StringDecoder.decode("").intern(), server))
                .setAppId(DeviceIdManager.appId)
                .setClientId(DeviceIdManager.clientId)
                .setVersion(StringDecoder.decode("").intern())
                .buildParams()
                .setCallback(new RequestCallback() {

                    @Override
                    public final void onSuccess(String response) {
                        LogUtil.warn(StringDecoder.decode("").intern() + response);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public final void onError(Exception e) {
                        // Only IOException leads to a server switch; any other exception goes
                        // straight to the caller.
                        if (e instanceof IOException) {
                            // 尝试切换服务器后重试
                            String key = StringDecoder.decode("").intern();
                            // When a switch succeeds, a fresh request is built against the new
                            // server with the same callback, and the caller's onError is not
                            // called for this attempt. Retries go on for as long as switchServer
                            // keeps returning true.
                            if (ServerManager.switchServer(key, server)) {
                                LogUtil.warn(new StringBuilder(StringDecoder.decode("").intern()).append(server).append(StringDecoder.decode("").intern()).append(ServerManager.getServer(key)).toString());
                                requestWithRetry(callback);
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public final void onComplete(Map<String, String> headers, Map<String, String> map) {
                        // 置为可用服务器
                        ServerManager.confirmServer(StringDecoder.decode("").intern(), server);
                        if (callback != null) {
                            callback.onComplete(headers, map);
                        }
                    }
                })
                .build();
        return RequestExecutor.execute(GtcProvider.context(), httpRequest);
    }

    /**
     * Receives the result map from requestConfig.
     */
    public interface MapCallback {
        void onResult(Map<String, String> map);
    }

}
