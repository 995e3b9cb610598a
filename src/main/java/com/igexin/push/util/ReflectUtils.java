/*
 * Reflection helpers that find a method by name and argument types and test class ancestry.
 * findMethod walks from a class up its superclass chain. At each class it has findMethodIn scan
 * the declared methods using parametersMatch, and it makes the hit accessible.
 * isSubclassWithin_depth climbs the same chain but stops after a given number of steps.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtils {

    public final static int maxDepth = 5;

    /**
     * Returns the first match in array order. getDeclaredMethods guarantees no order, so when two
     * overloads both match, the winner is not fixed.
     */
    private static Method findMethodIn(Method[] methods, String name, Class<?>[] args) {
        Objects.requireNonNull(name, StringDecoder._se_v1("").intern());
        Method result = null;


        for (Method m : methods) {
            if (m.getName().equals(name) && parametersMatch(m.getParameterTypes(), args)) {
                result = m;
                break;
            }
        }
        return result;
    }

    private static boolean parametersMatch(Class<?>[] paramsFromMethod, Class<?>[] paramsFromSearch) {
        if (paramsFromMethod == null) {
            return paramsFromSearch == null || paramsFromSearch.length == 0;
        }

        if (paramsFromSearch == null) {
            return paramsFromMethod.length == 0;
        }

        if (paramsFromMethod.length != paramsFromSearch.length) {
            return false;
        }

        for (int i = 0; i < paramsFromMethod.length; ++i) {

            // A null search entry matches any parameter. Otherwise the declared type must accept
            // the searched one: String against an Object parameter passes, but the reverse fails.
            // int against Integer also fails, because isAssignableFrom does not box.
            if (paramsFromSearch[i] != null && !paramsFromMethod[i].isAssignableFrom(paramsFromSearch[i])) {
                return false;
            }
        }
        return true;
    }

    // Searches the class and then its superclasses for a matching declared method.
    private static Method findMethod(Class<?> cls, String name, Class<?>... args) throws NoSuchMethodException {
        Method method = null;
        while (true) {
            method = findMethodIn(cls.getDeclaredMethods(), name, args);

            if (method == null) {
                if (cls.getSuperclass() != null) {
                    cls = cls.getSuperclass();
                } else {
                    // Reached once the topmost class has been scanned; for an interface this
                    // happens right after its own methods, since its superclass is null.
                    throw new NoSuchMethodException();
                }
            } else {
                // Lets private and protected methods found here be invoked.
                method.setAccessible(true);
                return method;
            }
        }
    }

    /**
     * depth counts the classes compared, starting with child itself. With depth 2, child and its
     * direct superclass are checked, so a grandparent gives false. A null child or parent, or a
     * depth of zero or less, gives false.
     */
    private static boolean isSubclassWithin_depth(Class<?> child, Class<?> parent, int depth) {
        boolean isSubclass = false;
        for (Class<?> c = child; c != null && parent != null && depth > 0; c = c.getSuperclass()) {

            if (c == parent) {
                isSubclass = true;
                break;
            }

            if (c.getSuperclass() == null) {
                break;
            }
            --depth;
        }
        return isSubclass;
    }
}
