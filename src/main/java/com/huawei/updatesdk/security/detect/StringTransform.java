/*
 * Static wrappers over the platform's SystemProperties, returning the given default when a key is
 * unset.
 */
package com.huawei.updatesdk.security.detect;

import android.os.SystemProperties;

/** Reads the device's system properties. */
public final class StringTransform {
    private StringTransform() {
    }

    public static String transform(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
