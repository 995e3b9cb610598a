/*
 * Fetches IBinder values from a Bundle through a reflected getter. The Method is resolved once and
 * cached in static fields shared by every caller.
 */
package com.quaberel.sdk.util;

import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleReflect {

    public static final class BinderGetter {
        private static Method binderMethod;
        private static boolean lookupDone;

        public static IBinder getBinder(Bundle bundle, String key) {
            // The lookup runs once, whether it succeeds or not, so a missing method makes every
            // later call return null without retrying.
            if (!lookupDone) {
                try {
                    binderMethod = Bundle.class.getMethod(StringDecoder.decode("").intern(), String.class);
                    binderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    // method not available; binderMethod stays null
                }
                lookupDone = true;
            }

            if (binderMethod == null) {
                return null;
            }

            try {
                return (IBinder) binderMethod.invoke(bundle, key);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // Clearing the cache while lookupDone stays true disables the getter for the rest
                // of the process.
                binderMethod = null;
                return null;
            }
        }
    }

}
