/*
 * Builds and caches a user agent made of the app's package name, its version name and the device
 * brand. The first successful call stores the result in a static field, and later calls return
 * that value unchanged. On any exception it logs the error and returns null without caching, so
 * the next call tries again.
 */
package com.huawei.updatesdk.b.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.log.UpdateLog;

public final class UserAgentHelper {
    private static String userAgent;

    public static String getUserAgent() {
        String str = userAgent;
        if (str != null) {
            return str;
        }
        // If GlobalConfig has no context yet, the package lookup below throws, and the catch block
        // turns that into a null result.
        Context context = GlobalConfig.getInstance().getContext();
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // The version name is appended directly after the package name, with no separator.
                packageName = packageName + packageInfo.versionName;
            }
            String str2 = Build.BRAND;
            // A missing or empty brand is replaced by a fixed default text.
            if (TextUtils.isEmpty(str2)) {
                str2 = StringDecoder.decode("").intern();
            }
            // Cached so later calls skip the package lookup.
            String str3 = packageName + StringDecoder.decode("").intern() + str2;
            userAgent = str3;
            return str3;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(e.toString());
            UpdateLog.logError(StringDecoder.decode("").intern(), sb.toString());
            return null;
        }
    }
}
