package com.igexin.push.core;

import android.content.Context;

import com.igexin.base.util.InvokeUtil;

/** The application context the SDK runs in. */
public final class CoreContext {
    public static Context appContext;

    private CoreContext() {
    }

    /** The extra field of the session record: the package that wrote it. */
    public static String getExtraInfo(Context context) {
        return context.getPackageName();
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
}
