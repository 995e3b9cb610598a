/*
 * Computes a 0-or-1 mode once and keeps it in a static field, so later calls return the stored
 * value without repeating the two transformed lookups.
 */
package com.huawei.updatesdk.security.detect;

import apkmanager.stringen.v1.StringDecoder;

public class ModeDetector {
    /**
     * -1 means not yet computed; only 0 or 1 are ever stored here.
     */
    private static int cachedResult = -1;

    public static int detectMode() {
        if (cachedResult == -1) {
            // 0 only when both lookups match their expected values, 1 otherwise
            int result = 1;
            String fixedCheck = StringTransform.transform(StringDecoder.decode("").intern(), "");
            if (StringDecoder.decode("").intern().equals(fixedCheck)) {
                String dynamicCheck = StringTransform.transform(StringDecoder.decode("").intern(), "");
                if (StringDecoder.decode("").intern().equals(dynamicCheck)) {
                    result = 0;
                }
            }
            cachedResult = result;
        }
        return cachedResult;
    }
}
