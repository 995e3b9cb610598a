/*
 * Looks up a service by an intent action and stores the resolved package and class names in the
 * shared CoreState. Also reads the app's own display label from its resources.
 */
package com.quaberel.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.quaberel.sdk.core.CoreState;

public final class AppUtils {

    /**
     * Returns true only when the package manager resolves a service for the probe intent. Any
     * exception gives false, and CoreState is left untouched on both failure paths.
     */
    public static boolean discoverService(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            Intent probe = new Intent(StringDecoder.decode("").intern());
            ResolveInfo info = pm.resolveService(probe, PackageManager.GET_RESOLVED_FILTER);
            if (info != null) {
                ServiceInfo service = info.serviceInfo;
                CoreState.packageName = service.packageName;
                CoreState.serviceName = service.name;
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static String getAppLabel(Context context) {
        try {
            // If the label is a literal string rather than a resource, labelRes is 0, getString
            // throws, and an empty string is returned.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Throwable e) {
            return "";
        }
    }

}
