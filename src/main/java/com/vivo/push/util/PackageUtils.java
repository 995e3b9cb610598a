package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.model.PushAccount;

import java.util.List;

/** Finds the system push service app on the device and the state of installed packages. */
public final class PackageUtils {
    private PackageUtils() {
    }

    private static List<ResolveInfo> pushServices(Context context, String packageName) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(packageName);
        return context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
    }

    /** The push service: another system app's service for the push action; disabled when that app is. */
    public static PushAccount getPushAccount(Context context) {
        for (ResolveInfo info : pushServices(context, null)) {
            String packageName = info.serviceInfo.packageName;
            if (!packageName.equals(context.getPackageName())
                    && (info.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new PushAccount(packageName, !isPackageAvailable(context, packageName));
            }
        }
        return null;
    }

    public static String getPushPackageName(Context context) {
        PushAccount account = getPushAccount(context);
        return account == null ? null : account.getPackageName();
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the package takes commands on its push service (rather than by broadcast). */
    public static boolean isSupported(Context context, String packageName) {
        return packageName != null && !pushServices(context, packageName).isEmpty();
    }

    /** 1 when the package is installed and enabled, else -1 (unknown). */
    public static int getChannel(Context context, String packageName) {
        return isPackageAvailable(context, packageName) ? 1 : -1;
    }

    static ApplicationInfo getMetaData(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }
}
