/*
 * Builds and hands out one process-wide Tracker that sends its traffic through a DefaultEmitter.
 * The two static fields are shared by both entry points, so whichever entry point runs first picks
 * the emitter's headers and HttpService, and later calls only get that same instance back.
 * getInstance also registers a connectivity receiver once, so the tracker is resumed when the
 * device comes back online. getInstanceWithConfig skips the receiver but can attach a
 * TrackerConfig after the instance exists.
 */
package com.meizu.cloud.pushsdk.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.connection.emitter.Emitter;
import com.meizu.cloud.pushsdk.connection.emitter.EmitterOption;
import com.meizu.cloud.pushsdk.connection.emitter.HttpService;
import com.meizu.cloud.pushsdk.connection.emitter.impl.DefaultEmitter;
import com.meizu.cloud.pushsdk.connection.tracker.Tracker;
import com.meizu.cloud.pushsdk.connection.tracker.TrackerConfig;
import com.meizu.cloud.pushsdk.connection.tracker.impl.DefaultTracker;
import com.meizu.cloud.pushsdk.connection.util.LogLevel;
import com.meizu.cloud.pushsdk.connection.util.Logger;
import com.meizu.cloud.pushsdk.connection.util.NetworkUtils;
import com.meizu.cloud.pushsdk.networking.http.Headers;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ConnectionHelper {

    /**
     * Lazily created shared tracker; it is checked once without the lock and again inside it, so
     * only one thread builds it.
     */
    private static Tracker instance = null;
    /**
     * Non-null once a receiver has been registered, which stops a second registration.
     */
    private static BroadcastReceiver connectivityReceiver = null;

    /**
     * The arguments matter only on the first successful call; after that they are ignored and the
     * cached tracker is returned.
     */
    public static Tracker getInstance(final Context context, Headers defaultHeaders, HttpService httpService) {
        if (instance == null) {
            synchronized (ConnectionHelper.class) {
                if (instance == null) {
                    Emitter baseClient = createBaseClient(context, defaultHeaders, httpService);
                    TrackerConfig config = null;
                    // The config passed here is always null, so the tracker starts without a
                    // TrackerConfig.
                    instance = createClient(baseClient, config, context);
                    registerReceiver(context, instance);
                }
            }
        }
        return instance;
    }

    /**
     * Unlike getInstance, this path builds the emitter with null headers and service and never
     * registers the connectivity receiver.
     */
    public static Tracker getInstanceWithConfig(final Context context, boolean isUseSystemProxy) {
        if (instance == null) {
            synchronized (ConnectionHelper.class) {
                if (instance == null) {
                    Emitter baseClient = createBaseClient(context, null, null);
                    TrackerConfig config = null;
                    instance = createClient(baseClient, config, context);
                }
            }
        }
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + isUseSystemProxy);
        // The config is built and set on every call with true, even when the instance already
        // existed, so it can replace an earlier config.
        if (isUseSystemProxy) {
            TrackerConfig config = buildConfig(context);
            instance.setConfig(config);
        }
        return instance;
    }

    private static Tracker createClient(Emitter baseClient, TrackerConfig config, Context context) {
        String path = context.getPackageCodePath();
        String key = StringDecoder.decode("").intern();
        // The tracker is built disabled, with debug logging and four threads; the app's code path
        // and a fixed key go to the builder.
        Tracker.Builder builder = new Tracker.Builder(baseClient, key, path, context, DefaultTracker.class)
                .logLevel(LogLevel.DEBUG)
                .enabled(false)
                .config(config)
                .threadCount(4);
        return new DefaultTracker(builder);
    }

    private static TrackerConfig buildConfig(Context context) {
        return new TrackerConfig.Builder()
                .context(context)
                .build();
    }

    private static String getRegionTag() {
        String regionTag;
        // The region tag picks one of two fixed values from MzSystemUtils.isOverseas() and is
        // passed as the emitter's first builder argument.
        if (MzSystemUtils.isOverseas()) {
            regionTag = StringDecoder.decode("").intern();
        } else {
            regionTag = StringDecoder.decode("").intern();
        }
        String print = StringDecoder.decode("").intern() + regionTag;
        DebugLogger.e(StringDecoder.decode("").intern(), print);
        return regionTag;
    }

    private static void registerReceiver(final Context context, final Tracker asyncHttpClient) {
        // The receiver stays registered on the first Context given, and later tracker instances
        // are never wired to it.
        if (connectivityReceiver != null) {
            return;
        }
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Broadcasts that arrive while offline are ignored; only an online state calls
                // resume().
                if (NetworkUtils.isOnline(context)) {
                    Logger.log(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
                            new Object[]{StringDecoder.decode("").intern()});
                    asyncHttpClient.resume();
                }
            }
        };
        IntentFilter filter = new IntentFilter(StringDecoder.decode("").intern());
        context.registerReceiver(connectivityReceiver, filter);
    }

    private static Emitter createBaseClient(Context context, Headers defaultHeaders, HttpService httpService) {
        // The emitter uses method 1, the default option, a buffer size from that option's value
        // and two retries.
        return new DefaultEmitter(new Emitter.Builder(
                getRegionTag(), context, DefaultEmitter.class)
                .httpService(httpService)
                .headers(defaultHeaders)
                .method(1)
                .option(EmitterOption.DEFAULT)
                .bufferSize(EmitterOption.DEFAULT.getValue())
                .retryCount(2)
        );
    }
}
