package com.huawei.hms.utils;

import android.content.Context;

/** Stand-in for the vendor base module's resource lookup by name, in the context that the host sets. */
public class ResourceLoaderUtil {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static String getString(String name) {
        return context.getResources().getString(getStringId(name));
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getIdId(String name) {
        return getId(name, "id");
    }
}
