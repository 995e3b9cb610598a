/*
 * Keeps the update SDK's values in the app's private "updatesdk" preferences, fetched from
 * GlobalConfig's context on every call, so that context must be set first. A site's URL and time
 * are stored under "url." or "time." followed by the site code: site "DE" uses "url.DE" and
 * "time.DE".
 */
package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.common.config.GlobalConfig;

/** The update SDK's preferences: APK hash stamps, and the service URL found per site with its time. */
public final class UrlStore {
    private static final UrlStore INSTANCE = new UrlStore();

    private UrlStore() {
    }

    public static UrlStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GlobalConfig.getInstance().getContext().getSharedPreferences("updatesdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory copy at once and writes the file in the background.
        prefs().edit().putString(key, value).apply();
    }

    public long getTimestamp(String siteCode) {
        // Returns 0 for a site that was never stamped.
        return prefs().getLong("time." + siteCode, 0);
    }

    public void putTimestamp(String siteCode, long time) {
        prefs().edit().putLong("time." + siteCode, time).apply();
    }

    public String getUrl(String siteCode) {
        return getString("url." + siteCode);
    }

    public void putUrl(String siteCode, String url) {
        putString("url." + siteCode, url);
    }
}
