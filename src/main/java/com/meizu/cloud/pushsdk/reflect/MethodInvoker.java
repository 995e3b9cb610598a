/*
 * Finds a method by name on the class held by a ClassHolder and calls it, matching parameters
 * loosely through boxing, supertypes and a Placeholder wildcard. invoke resolves the method,
 * stores it in a static cache keyed by class name, method name and parameter type names, and then
 * calls it. invokeStatic passes the class itself as the target. Errors are logged and reported
 * through InvokeResult's success flag instead of thrown.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {
    private final ClassHolder classInvoker;
    private final String methodName;
    /**
     * Not final because invoke replaces the declared types with the arguments' runtime classes
     * when the argument count differs.
     */
    private Class<?>[] parameterTypes;
    /**
     * Shared by every instance, so one lookup serves all invokers that have the same key.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();


    public MethodInvoker(ClassHolder classInvoker, String methodName,
                         Class<?>... parameterTypes) {
        this.classInvoker = classInvoker;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Maps a primitive type to its wrapper class, for example int to Integer, so that
     * isAssignableFrom can match a primitive parameter against a boxed argument type.
     */
    private Class<?> toWrapperClass(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        if (clazz.isPrimitive()) {
            if (boolean.class == clazz) {
                return Boolean.class;
            } else if (int.class == clazz) {
                return Integer.class;
            } else if (long.class == clazz) {
                return Long.class;
            } else if (short.class == clazz) {
                return Short.class;
            } else if (byte.class == clazz) {
                return Byte.class;
            } else if (double.class == clazz) {
                return Double.class;
            } else if (float.class == clazz) {
                return Float.class;
            } else if (char.class == clazz) {
                return Character.class;
            } else if (void.class == clazz) {
                return Void.class;
            }
        }

        return clazz;
    }

    /**
     * Public methods, including inherited ones, are searched first, then the class's own declared
     * methods, which adds its non-public ones. The first name and parameter match wins.
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> clazz = classInvoker.getHeldClass();

        for (Method method : clazz.getMethods()) {
            if (matches(method, methodName, parameterTypes)) {
                return method;
            }
        }

        for (Method method : clazz.getDeclaredMethods()) {
            if (matches(method, methodName, parameterTypes)) {
                return method;
            }
        }

        throw new NoSuchMethodException(StringDecoder._se_v1("").intern()
                + methodName + StringDecoder._se_v1("").intern()
                + Arrays.toString(parameterTypes)
                + StringDecoder._se_v1("").intern() + clazz);
    }

    private boolean matches(Method method, String methodName,
                            Class<?>[] acceptedParameters) {

        return method.getName().equals(methodName)
                && parametersMatch(method.getParameterTypes(), acceptedParameters);
    }

    private boolean parametersMatch(Class<?>[] methodParameters,
                                    Class<?>[] acceptedParameters) {
        // The parameter count must be equal; variable-argument methods get no special handling.
        if (methodParameters.length != acceptedParameters.length) {
            return false;
        }

        for (int i = 0; i < acceptedParameters.length; i++) {
            // a Placeholder parameter accepts any type
            if (acceptedParameters[i] == Placeholder.class) {
                continue;
            }

            // test for type compatibility
            if (!toWrapperClass(methodParameters[i]).isAssignableFrom(
                    toWrapperClass(acceptedParameters[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The parts are joined with no separator. For example, String.length with no parameters gives
     * the key "java.lang.Stringlength".
     */
    private String cacheKey() throws ClassNotFoundException{
        StringBuilder sb = new StringBuilder(classInvoker.getHeldClass().getName());
        sb.append(methodName);
        for(Class<?> cls : this.parameterTypes) {
            sb.append(cls.getName());
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> InvokeResult<T> invoke(Object target, Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            String key = cacheKey();
            Method method = methodCache.get(key);
            if(method == null) {
                // When the counts differ, the argument classes become the parameter types. For
                // example, the arguments ("a", 1) give String and Integer. A null argument makes
                // getClass throw, which the catch below reports as a failure.
                if(this.parameterTypes.length == args.length) {
                    method = findMethod();
                }else {
                    if(args.length > 0) {
                        this.parameterTypes = new Class[args.length];
                        for(int i = 0; i < args.length; i++) {
                            this.parameterTypes[i] = args[i].getClass();
                        }
                    }
                    method = findMethod();
                }
                // The key is rebuilt here because parameterTypes may have just changed, so the
                // cache entry matches the types that were actually used for the lookup.
                methodCache.put(cacheKey(), method);
            }
            // This runs on every call, including calls served from the cache, so non-public
            // declared methods can be invoked.
            method.setAccessible(true);
            result.value = (T) method.invoke(target, args);
            result.success = true;
        } catch (Exception e) {
        	// This catches lookup failures, access errors and exceptions thrown by the invoked
        	// method. They are logged at debug level, and success stays unset.
        	DebugLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return result;
    }

    public <T> InvokeResult<T> invokeStatic(Object... args) {
        try {
            // The Class object is passed as the target, which Method.invoke ignores when the
            // method is static.
            return invoke(classInvoker.getHeldClass(), args);
        } catch (ClassNotFoundException e) {
            // If the held class cannot be loaded, the result is returned with success unset.
            return new InvokeResult<T>();
        }
    }

    /**
     * Used as a parameter type when building an invoker, it matches a parameter of any type at
     * that position in parametersMatch.
     */
    public class Placeholder {
    }
}
