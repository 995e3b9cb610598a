/*
 * Writes info and error messages to the Android log under the single tag "mcssdk".
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** Log of the push channel. */
public class Logger {
    private static final String TAG = "mcssdk";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
