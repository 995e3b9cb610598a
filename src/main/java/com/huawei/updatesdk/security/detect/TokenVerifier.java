/*
 * Reports whether a looked-up value equals a decoded expected string, logging each fresh value and
 * caching it in a static field.
 */
package com.huawei.updatesdk.security.detect;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public class TokenVerifier {
    private static String lastValue = "";

    public static boolean verify() {
        boolean isValid;
        // A cached value equal to the expected one skips the lookup
        if (StringDecoder.decode("").intern().equals(lastValue)) {
            isValid = true;
        } else {
            String checkValue = StringTransform.transform(StringDecoder.decode("").intern(), "");
            
            // Any fresh value is cached, so after a miss the next call looks it up again.
            lastValue = checkValue;
            
            String logMsg = StringDecoder.decode("").intern() + checkValue;
            UpdateLog.logInfo(StringDecoder.decode("").intern(), logMsg);
            
            // A null or empty value fails here.
            isValid = !TextUtils.isEmpty(checkValue)
                    && StringDecoder.decode("").intern().equals(checkValue);
        }
        
        return isValid;
    }
}
