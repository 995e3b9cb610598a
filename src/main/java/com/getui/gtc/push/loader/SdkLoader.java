/*
 * Hands a bundle of five strings to a push interface's loadSdk on a dedicated handler thread and
 * reports the outcome through a BindCallback; it also finds which declared service of the app
 * extends a given class. sendMessage packs the strings and posts them to the handler, and
 * handleMessage runs on that thread and calls back. The pushInterface field must be set before the
 * message is handled.
 */
package com.getui.gtc.push.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logutil.LogUtil;
import com.igexin.push.GtPushInterface;

public final class SdkLoader {
    public Handler handler;
    public GtPushInterface pushInterface;

    public SdkLoader(final BindCallback callback) {
        HandlerThread thread = new HandlerThread(StringDecoder.decode("").intern());
        thread.start();
        // The handler runs on the new thread's looper, so loadSdk and the callback run off the
        // caller's thread.
        handler = new Handler(thread.getLooper()){
            @Override
            public final void handleMessage(Message message){
                try {
                    // A negative what skips the load and reports failure; sendMessage always uses
                    // 0.
                    if (message.what < 0) {
                        if (callback != null) {
                            callback.onLoaded(false);
                        }
                        return;
                    }

                    Bundle bundle = message.getData();
                    // A null pushInterface throws here, which the catch turns into a false
                    // callback.
                    boolean success = pushInterface.loadSdk(bundle);
                    if (callback != null) {
                        callback.onLoaded(success);
                    }
                } catch (Exception e) {
                    LogUtil.warn(e);
                    if (callback != null) {
                        callback.onLoaded(false);
                    }
                }
                // After one message gets this far the looper quits, so messages sent later are not
                // handled.
                thread.quit();
            }
        };
    }

    /**
     * Filled on the first call and reused by later ones, whatever context they pass.
     */
    private static PackageInfo packageInfo;
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class clazz) {
        try {
            if (packageInfo == null) {
                PackageManager packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }

            ServiceInfo[] serviceInfos = packageInfo.services;
            if (serviceInfos != null && serviceInfos.length > 0) {
                for (ServiceInfo info : serviceInfos) {
                    try {
                        Class<?> tempClazz = Class.forName(info.name);
                        // A service whose class is clazz itself is skipped; only a subclass is
                        // returned, the first one in manifest order.
                        if (tempClazz != clazz) {
                            // walks at most five levels of the class hierarchy looking for clazz
                            boolean isChild = false;
                            Class superClazz = tempClazz;
                            // Depth 0 is the service class itself, so clazz matches only up to
                            // four superclasses above it; e.g. S extends P extends clazz matches
                            // at i = 2.
                            final int max = 5;
                            for (int i = 0; i < max; ++i) {
                                if (superClazz == null || clazz == null) {
                                    break;
                                }
                                if (superClazz == clazz) {
                                    isChild = true;
                                    break;
                                }

                                if (superClazz.getSuperclass() != null) {
                                    superClazz = superClazz.getSuperclass();
                                } else {
                                    break;
                                }
                            }

                            if (isChild) {
                                return Pair.create(info, tempClazz);
                            }
                        }
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            }
        } catch (Throwable t) {
            LogUtil.LoggerHolder.getInstance().logger.e(StringDecoder.decode("").intern(), t);
        }
        // Reached when no service matches, clazz is null or reading the package fails.
        return Pair.create(null, null);
    }

    public final void sendMessage(String param, String param2, String param3, String param4, String SDKVersionCode) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("").intern(), param);
        bundle.putString(StringDecoder.decode("").intern(), param2);
        bundle.putString(StringDecoder.decode("").intern(), param3);
        bundle.putString(StringDecoder.decode("").intern(), param4);
        bundle.putString(StringDecoder.decode("").intern(), SDKVersionCode);
        Message message = Message.obtain();
        message.setData(bundle);
        // A what of 0 takes the load path in handleMessage; the message is handled later on the
        // handler thread.
        message.what = 0;
        message.setTarget(handler);
        message.sendToTarget();
    }
}
