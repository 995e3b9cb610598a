/*
 * Supplies the SDK name, the host app's version name and a user agent string built from them.
 * buildUserAgent forms its format string by wrapping serviceTag in fixed text. It fills that
 * string with the package name, app version, Android release, device model, SDK name and extra
 * info. Without a context, only the SDK name is filled in. getUserAgent just forwards to
 * buildUserAgent.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class SystemInfoUtils {
    public static String getSdkName() {
        return H77eed220._se_v1("").intern();
    }

    /**
     * Returns an empty string for a null context, or when the package manager cannot find this
     * app, so a user agent can still be built.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }

        PackageManager pm = context.getPackageManager();

        try {
            return pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(H77eed220._se_v1("").intern(), "", e);
            return "";
        }
    }

    /*
    * Builds the user agent string; without a context only the SDK name is filled in.
    *
    * @param context android context
    * @param serviceTag part of the format string
    * @param extraInfo extra info, a default is used when empty
    * @return user agent string
    */
    public static String buildUserAgent(Context context, String serviceTag, String extraInfo) {
        if (context == null) {
            // serviceTag becomes part of the format string, so any percent sign in it is read as a
            // format specifier.
            return String.format(Locale.ROOT, serviceTag + H77eed220._se_v1("").intern(),
                SystemInfoUtils.getSdkName());
        } else {
            String pkgName = context.getPackageName();
            String appVersion = SystemInfoUtils.getAppVersion(context);
            String androidVersion = Build.VERSION.RELEASE;
            String devType = Build.MODEL;

            // The six arguments are passed in a fixed order that the placeholders in the format
            // string must match. A null or empty extraInfo is replaced by a fixed default.
            return String.format(Locale.ROOT,
                H77eed220._se_v1("").intern()
                    + serviceTag
                    + H77eed220._se_v1("").intern(), pkgName, appVersion, androidVersion, devType,
                SystemInfoUtils.getSdkName(),
                TextUtils.isEmpty(extraInfo) ? H77eed220._se_v1("").intern() : extraInfo);
        }
    }

    public static String getUserAgent(Context context, String serviceTag, String extraInfo) {
        return SystemInfoUtils.buildUserAgent(context, serviceTag, extraInfo);
    }
}
