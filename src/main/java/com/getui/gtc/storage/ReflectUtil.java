/*
 * Loads one value from a class named at run time. Each method resolves the class, makes its
 * declared constructors accessible, builds an instance with the first constructor, and calls a
 * no-argument declared method on that instance. It then casts the method's result. Any Throwable
 * (a missing class or method, a constructor needing arguments, a failed cast) is logged to file
 * with a prefix and gives the default value: null for strings, 0 for the int.
 */
package com.getui.gtc.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logutil.LogUtil;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectUtil {

    public static String loadString(String name) {
        String r = null;
        try {
            Class<?> clazz = Class.forName(name);

            Constructor<?>[] declaredConstructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            // The reflection API returns declared constructors in no fixed order, and newInstance
            // is called with no arguments, so this succeeds only when the chosen constructor takes
            // none.
            Constructor<?> constructor = declaredConstructors[0];


            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            r = (String) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            LogUtil.logToFile(StringDecoder._se_v1("").intern() + e.toString());
        }

        return r;
    }

    public static int loadInt(String name) {
        int r = 0;
        try {
            Class<?> clazz = Class.forName(name);

            Constructor<?>[] declaredConstructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> constructor = declaredConstructors[0];


            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            // The cast unboxes, so a null return throws NullPointerException and a non-Integer
            // throws ClassCastException; both are caught and r stays 0.
            r = (int) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            LogUtil.logToFile(StringDecoder._se_v1("").intern() + e.toString());
        }

        return r;
    }

    /**
     * Runs the same steps as loadString, except that the method name and log prefix come from this
     * method's own StringDecoder calls.
     */
    public static String loadStringAlt(String name) {
        String r = null;
        try {
            Class<?> clazz = Class.forName(name);

            Constructor<?>[] declaredConstructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> constructor = declaredConstructors[0];


            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            r = (String) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            LogUtil.logToFile(StringDecoder._se_v1("").intern() + e.toString());
        }

        return r;
    }

}
