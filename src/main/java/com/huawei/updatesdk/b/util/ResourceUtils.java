/*
 * Looks up resource identifiers by name in the app's own package. Each public method passes
 * getIdentifier a fixed resource type. The Resources object and the package name are cached
 * statically from the first context seen.
 */
package com.huawei.updatesdk.b.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

public final class ResourceUtils {
    private static String packageName;
    private static Resources resources;

    public static int getIdentifierByName(Context context, String str) {
        return getIdentifier(context, str, StringDecoder.decode("").intern());
    }

    private static int getIdentifier(Context context, String str, String str2) {
        // Later calls reuse these cached Resources even when they pass a different context.
        if (resources == null) {
            resources = context.getResources();
        }
        // Returns 0 when no resource with that name and type exists.
        return resources.getIdentifier(str, str2, resolvePackageName(context));
    }

    private static String resolvePackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int getDrawableId(Context context, String str) {
        return getIdentifier(context, str, StringDecoder.decode("").intern());
    }

    public static int getLayoutId(Context context, String str) {
        return getIdentifier(context, str, StringDecoder.decode("").intern());
    }

    public static String getStringByName(Context context, String str) {
        try {
            // An unknown name gives id 0, and getString rejects that with NotFoundException. The
            // exception is caught, logged together with the name, and turned into an empty string.
            return context.getResources().getString(getIdentifier(context, str, StringDecoder.decode("").intern()));
        } catch (Resources.NotFoundException unused) {
            UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + str);
            return "";
        }
    }
}
