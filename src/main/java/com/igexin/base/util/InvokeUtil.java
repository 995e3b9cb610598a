package com.igexin.base.util;

import android.content.Context;

/** Reflection helpers. */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    /** The process's Application, from ActivityThread.currentApplication(); null when there is none. */
    public static Context findAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
