package com.quaberel.sdk.core;

import android.content.Context;

/** What the SDK knows at run time: its context and the system push service it found. */
public final class CoreState {
    public static Context context;
    public static String packageName;
    public static String serviceName;

    private CoreState() {}
}
