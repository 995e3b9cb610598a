package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;

/** Stand-in for the vendor push module's analytics: the vendor analytics SDK is not here, so nothing is sent. */
public class PushBiUtil {
    public static void reportExit(Context context, String uri, ResponseErrorCode code) {
    }
}
