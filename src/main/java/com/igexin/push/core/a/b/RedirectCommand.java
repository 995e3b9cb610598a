/*
 * Handles a redirect command from the server. apply first stores the redirect delay and a list of
 * server addresses with expiry times, then closes the socket connections. If a location and a URL
 * list are present, it records the location and may fetch the IDC configuration from the list's
 * second URL through a signed HTTP task. The fetch is skipped when the stored configuration
 * already has that URL or when a previous failure is under two hours old. Last, device info is
 * uploaded when the reporter says it is due.
 */
package com.igexin.push.core.a.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.TaskExecutor;
import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.push.cache.ServerAddress;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.callback.IdcConfigCallback;
import com.igexin.push.http.SignedHttpTask;
import com.igexin.push.util.DeviceReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RedirectCommand extends ServerCommand {
    /**
     * Prefix of every log line in this class.
     */
    private static final String a = SdkConfig.TAG_PREFIX + StringDecoder._se_v1("").intern();

    /**
     * Logs the URL and queues a signed HTTP task whose callback gets both the chosen URL and the
     * full array; a submit error is only logged.
     */
    private static void a(String url, JSONArray urlArray) {
        try {
            LogHelper.log(a + StringDecoder._se_v1("").intern() + url);
            TaskExecutor.getInstance().submit(new SignedHttpTask(new IdcConfigCallback(url, urlArray)), false, true);
        } catch (Exception e) {
            LogHelper.log(a + e.toString());
        }
    }

    private static void a(JSONObject jsonObj) {
        // optLong gives 0 when the key is absent, which passes the check and sets the delay to 0;
        // a negative value leaves the current delay unchanged.
        long configValue = jsonObj.optLong(StringDecoder._se_v1("").intern());
        if (configValue >= 0) {
            PushConfig.redirectDelay = configValue;
        }
        List<ServerAddress> entries = new ArrayList<>();
        JSONArray entryArray = jsonObj.optJSONArray(StringDecoder._se_v1("").intern());
        // Without the array the stored addresses stay as they were, although the delay above has
        // already been applied.
        if (entryArray == null) {
            return;
        }
        LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(configValue).append(StringDecoder._se_v1("").intern()).append(entryArray.toString()).toString());
        // each entry is "name,seconds"; the item expires that many seconds from now
        for (int i = 0; i < entryArray.length(); i++) {
            String entry = entryArray.optString(i);
            // Character 44 is the comma; a result of 0 or -1 (an empty name or no comma) skips the
            // entry.
            int commaIndex = entry.indexOf(44);
            if (commaIndex > 0) {
                String name = entry.substring(0, commaIndex);
                String secondsText = entry.substring(commaIndex + 1);
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    // A non-numeric seconds part throws and the entry is skipped. Example:
                    // "host,30" read at time T expires at T + 30000 ms.
                    long seconds = Long.parseLong(secondsText);
                    ServerAddress timedTask = new ServerAddress();
                    // The stored server string is a fixed prefix followed by the name.
                    timedTask.setServer(StringDecoder._se_v1("").intern().concat(String.valueOf(name)));
                    timedTask.time = currentTimeMillis + (seconds * 1000);
                    entries.add(timedTask);
                } catch (NumberFormatException e) {
                }
            }
        }
        // This is the cache-side ConnectionManager, not the socket one imported above, and it
        // receives the list even when every entry was skipped and the list is empty.
        com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress().setAddresses(entries);
    }

    /**
     * Prefixes each array element with a fixed string. A null array throws before allocation and
     * null is returned; a failure part-way returns the array with its unread slots left null.
     */
    public static String[] buildUrlArray(JSONArray jsonArray) {
        String[] urls = null;
        try {
            urls = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                urls[i] = new StringBuilder(StringDecoder._se_v1("").intern()).append(jsonArray.getString(i)).toString();
            }
            return urls;
        } catch (Exception e) {
            LogHelper.log(a + StringDecoder._se_v1("").intern() + e.toString());
            return urls;
        }
    }

    private static void b(JSONObject jsonObject) {
        String locationKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(locationKey)) {
            String urlsKey = StringDecoder._se_v1("").intern();
            if (jsonObject.has(urlsKey)) {
                try {
                    SDKUrlConfig.setLocation(jsonObject.getString(locationKey));
                    LogHelper.log(a + StringDecoder._se_v1("").intern() + PushConfig.region);
                    JSONArray urlArray = jsonObject.getJSONArray(urlsKey);
                    String[] urls = buildUrlArray(urlArray);
                    if (urls != null && urls.length > 1) {
                        String[] idcConfigUrl = SDKUrlConfig.getIdcConfigUrl();
                        if (idcConfigUrl == null || (idcConfigUrl.length > 1 && !urls[1].equals(idcConfigUrl[1]))) {
                            // dispatch only if PushConfig.idcFailTime is unset or more than two hours old
                            if (PushConfig.idcFailTime == 0) {
                                a(urls[1], urlArray);
                                return;
                            } else if (System.currentTimeMillis() - PushConfig.idcFailTime > 7200000) {
                                a(urls[1], urlArray);
                                return;
                            } else {
                                LogHelper.log(a + StringDecoder._se_v1("").intern());
                                return;
                            }
                        }
                        LogHelper.log(a + StringDecoder._se_v1("").intern());
                    }
                } catch (Exception e) {
                    LogHelper.log(a + e.toString());
                }
            }
        }
    }

    @Override
    public final boolean apply(Object obj, JSONObject jsonObject) {
        String urlsKey = StringDecoder._se_v1("").intern();
        String locationKey = StringDecoder._se_v1("").intern();
        LogHelper.log(a + StringDecoder._se_v1("").intern() + jsonObject);
        try {
            // The addresses and delay are stored before the connections are closed.
            a(jsonObject);
            ConnectionManager.getInstance().closeConnections();
            if (jsonObject.has(locationKey) && jsonObject.has(urlsKey)) {
                try {
                    SDKUrlConfig.setLocation(jsonObject.getString(locationKey));
                    LogHelper.log(a + StringDecoder._se_v1("").intern() + PushConfig.region);
                    JSONArray urlArray = jsonObject.getJSONArray(urlsKey);
                    String[] urls = buildUrlArray(urlArray);
                    // At least two URLs are needed, because the fetch always uses the second one.
                    if (urls != null && urls.length > 1) {
                        String[] idcConfigUrl = SDKUrlConfig.getIdcConfigUrl();
                        // No fetch happens when a configuration is stored and it either holds at
                        // most one URL or already has this second URL.
                        if (idcConfigUrl != null && (idcConfigUrl.length <= 1 || urls[1].equals(idcConfigUrl[1]))) {
                            LogHelper.log(a + StringDecoder._se_v1("").intern());
                        } else if (PushConfig.idcFailTime == 0) {
                            a(urls[1], urlArray);
                        } else if (System.currentTimeMillis() - PushConfig.idcFailTime > 7200000) {
                            a(urls[1], urlArray);
                        } else {
                            LogHelper.log(a + StringDecoder._se_v1("").intern());
                        }
                    }
                } catch (Exception e) {
                    LogHelper.log(a + e.toString());
                }
            }
            // This runs even when the location branch failed, since that branch catches its own
            // exceptions.
            if (DeviceReporter.shouldUpload()) {
                LogHelper.log(a + StringDecoder._se_v1("").intern());
                DeviceReporter.uploadBiInfo(null, PushConfig.context);
            }
        } catch (Exception e2) {
            LogHelper.log(a + e2.toString());
        }
        // Returns true even if storing the addresses or closing the connections threw.
        return true;
    }
}
