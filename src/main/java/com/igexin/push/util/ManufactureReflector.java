package com.igexin.push.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.stp.ManufacturePushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ManufactureReflector {
    private static final String emptyString = "";

    public static boolean checkManufacturePushAvailable(Context context) {
        String logPrefix = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        try {
            String managerTag = ManufacturePushManager.TAG;
            Method method = ManufacturePushManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
            method.setAccessible(true);
            boolean result = (Boolean) method.invoke(null, context);
            Log.i(logTag, logPrefix.concat(String.valueOf(result)));
            return result;
        } catch (Exception e) {
            // fall back to an instance method; only logged, the result stays false
            try {
                String managerTag = ManufacturePushManager.TAG;
                Object instance = ManufacturePushManager.class.getConstructor(Context.class).newInstance(context);
                Method method = ManufacturePushManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern());
                method.setAccessible(true);
                Log.i(logTag, logPrefix.concat(String.valueOf(((Boolean) method.invoke(instance)).booleanValue())));
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    public static boolean invokeRemoteCheck(Context context, String className) {
        String str = String.valueOf(className);
        String logTag = StringDecoder._se_v1("").intern().concat(str);
        boolean result = false;
        try {
            Object instance = Class.forName(StringDecoder._se_v1("").intern() + className + StringDecoder._se_v1("").intern()).getConstructor(Context.class).newInstance(context);
            Class<?> clazz = instance.getClass();
            Field declaredField = clazz.getDeclaredField(StringDecoder._se_v1("").intern());
            boolean acc = declaredField.isAccessible();
            declaredField.setAccessible(true);
            declaredField.set(instance, context);
            declaredField.setAccessible(acc);
            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            result = (Boolean) method.invoke(instance);
            Log.i(logTag, StringDecoder._se_v1("").intern() + className + StringDecoder._se_v1("").intern() + result);
        } catch (Throwable ignored) {
        }
        return result;
    }
}
