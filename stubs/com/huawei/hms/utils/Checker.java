package com.huawei.hms.utils;

/** Stand-in for the vendor base module's argument checks. */
public class Checker {
    public static void checkNonNull(Object o, String message) {
        if (o == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T assertNonNull(T o, String message) {
        if (o == null) {
            throw new IllegalStateException(message);
        }
        return o;
    }
}
