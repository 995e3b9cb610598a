package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/** Download URLs as the store's verify kit takes them. */
public final class HttpsUrlFilter {
    private HttpsUrlFilter() {
    }

    /** The URL when it is an HTTPS URL with a host, else null. */
    public static String httpsUrlOrNull(Context context, String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost()) ? url : null;
    }
}
