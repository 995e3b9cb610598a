package com.huawei.hms.support.log.common;

/** Stand-in for the vendor base module's Base64 helper. */
public class Base64 {
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
