package com.igexin.push.core;

import android.content.Context;

import android.util.Pair;

import com.igexin.base.util.InvokeUtil;
import com.igexin.push.util.ComponentResolver;
import com.igexin.sdk.PushService;

/** The application context the SDK runs in. */
public final class CoreContext {
    public static Context appContext;

    private CoreContext() {
    }

    /** The extra field of the session record: the package that wrote it. */
    public static String getExtraInfo(Context context) {
        return context.getPackageName();
    }

    /** The name of the SDK entry the app started the SDK through. */
    public static String getSdkName(Context context) {
        return com.igexin.sdk.PushManager.getInstance().getClass().getName();
    }

    public static final class Holder {
        private Holder() {
        }

        /** Takes the application context from the process when none was given. */
        public static void init() {
            if (appContext == null) {
                appContext = InvokeUtil.findAppContext();
            }
        }
    }

    public static final class CoreHelper {
        private static final CoreHelper INSTANCE = new CoreHelper();

        private CoreHelper() {
        }

        public static CoreHelper getInstance() {
            return INSTANCE;
        }

        /** The push service the app declares: its subclass of PushService, else PushService itself. */
        public Class<?> getServiceClass(Context context) {
            Pair<?, Class> found = ComponentResolver.findServiceSubclass(context, PushService.class);
            return found.second != null ? found.second : PushService.class;
        }
    }
}
