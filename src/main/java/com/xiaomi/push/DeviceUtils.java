package com.xiaomi.push;

import android.os.Build;

import org.apache.commons.codec.digest.DigestUtils;

/** Device info. */
public class DeviceUtils {
    /** Whether the device is the push vendor's own. */
    public static boolean isXiaomiDevice() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A device id: the hash of the build fingerprint. */
    public static String getDeviceId() {
        return DigestUtils.sha1Hex(Build.FINGERPRINT);
    }
}
