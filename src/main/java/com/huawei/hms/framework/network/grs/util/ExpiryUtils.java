package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.Logger;

public class ExpiryUtils {
    private static final String logTag = "";

    /**
     * isExpired
     *
     * @param expiryTimeStamp Long
     * @return boolean
     */
    public static boolean isExpired(Long expiryTimeStamp) {
        if (expiryTimeStamp == null) {
            Logger.v(logTag, H77eed220._se_v1("").intern());
            return true;
        }
        try {
            long currentTimeStamp = System.currentTimeMillis();
            if ((expiryTimeStamp - currentTimeStamp) < 0) {
                Logger.v(logTag, H77eed220._se_v1("").intern());
                return true;
            } else {
                Logger.v(logTag, H77eed220._se_v1("").intern());
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(logTag, H77eed220._se_v1("").intern());
            return true;
        }
    }

    /**
     * Check whether the expiration time is earlier than the current time plus expiryDelta milliseconds.
     *
     * @param expiryTimeStamp expiration time in milliseconds
     * @param expiryDelta milliseconds
     * @return whether it counts as expired
     */
    public static boolean isExpired(Long expiryTimeStamp, long expiryDelta) {
        if (null == expiryTimeStamp) {
            Logger.v(logTag, H77eed220._se_v1("").intern());
            return true;
        }
        try {
            long adjustedTimestamp = System.currentTimeMillis() + expiryDelta;
            if ((expiryTimeStamp - adjustedTimestamp) < 0) {
                // Expires within expiryDelta.
                return true;
            }
            Logger.v(logTag, H77eed220._se_v1("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(logTag, H77eed220._se_v1("").intern());
            return true;
        }
    }
}
