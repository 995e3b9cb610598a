package com.xiaomi.push;

import android.os.Build;

import org.apache.commons.codec.digest.DigestUtils;

/** Device info. */
public class ib {
    /** Whether the device is the push vendor's own. */
    public static boolean a() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A device id: the hash of the build fingerprint. */
    public static String c() {
        return DigestUtils.sha1Hex(Build.FINGERPRINT);
    }
}
