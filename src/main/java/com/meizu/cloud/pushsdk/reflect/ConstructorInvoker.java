/*
 * Creates instances of the class held by a ClassHolder through a declared constructor chosen by
 * exact parameter types. Any failure is logged and reported through the InvokeResult's success
 * flag rather than thrown.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {
    private final ClassHolder classHolder;
    private final Class<?>[] parameterTypes;

    public ConstructorInvoker(ClassHolder classHolder,
            Class<?>... parameterTypes) {
        this.classHolder = classHolder;
        this.parameterTypes = parameterTypes;
    }

    public <T> InvokeResult<T> newInstance(Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            Constructor<?> constructor = classHolder.getHeldClass()
                    .getDeclaredConstructor(parameterTypes);
            // This lets non-public constructors be called as well.
            constructor.setAccessible(true);
            //noinspection unchecked
            result.value = (T) constructor.newInstance(args);
            result.success = true;
        } catch (Exception exp) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                    , exp);
        }
        return result;
    }
}
