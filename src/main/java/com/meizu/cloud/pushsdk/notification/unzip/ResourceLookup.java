/*
 * Keeps one ResourceLookup, built from the first context given to getInstance, and turns resource
 * names into ids. Each lookup is logged first and then resolved against the package of the context
 * passed to that call.
 */
package com.meizu.cloud.pushsdk.notification.unzip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceLookup {

    private static ResourceLookup instance;
    private AssetManager assets;

    private ResourceLookup(Context context) {
        loadAssets(context);
    }

    /**
     * Later calls return the first instance and ignore their context, though getIdentifier still
     * uses its own context argument.
     */
    public static ResourceLookup getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLookup(context);
        }
        return instance;
    }

    private void loadAssets(Context context) {
        assets = context.getAssets();
    }

    public int getIdentifier(Context context, String name, String type) {
        // The log message joins decoded labels with the type and name being looked up.
        String message = StringDecoder.decode("").intern() + type + StringDecoder.decode("").intern() + name;
        DebugLogger.i(StringDecoder.decode("").intern(), message);
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Resources.getIdentifier returns 0 when no match exists.
        return context.getResources().getIdentifier(name, type, appInfo.packageName);
    }
}
