package com.huawei.updatesdk.b.util;

import android.content.Context;
import android.text.TextUtils;

/** Whether a site's service URL can be looked up now. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** True when URLs are cached for the provider, a site is set and the network is up. */
    public static boolean isAvailable(Context context, String siteCode, boolean useCache) {
        return useCache && !TextUtils.isEmpty(siteCode) && com.huawei.updatesdk.a.a.d.i.NetworkStatus.isConnected(context);
    }
}
