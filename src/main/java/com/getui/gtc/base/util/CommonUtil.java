package com.getui.gtc.base.util;

import android.app.Application;

/** Process facts of the layer. */
public final class CommonUtil {
    private CommonUtil() {}

    /** The app's main process is the one named after the package alone, with no ":name" suffix. */
    public static boolean isMainProcess() {
        String name = Application.getProcessName();
        return name != null && !name.contains(":");
    }
}
