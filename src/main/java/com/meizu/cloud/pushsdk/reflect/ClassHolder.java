package com.meizu.cloud.pushsdk.reflect;

/** Holds a class, given as a class or by name, for the reflection invokers. */
public class ClassHolder {
    private final String className;
    private Class<?> heldClass;

    public ClassHolder(Class<?> heldClass) {
        this.heldClass = heldClass;
        this.className = heldClass.getName();
    }

    public ClassHolder(String className) {
        this.className = className;
    }

    public Class<?> getHeldClass() throws ClassNotFoundException {
        if (heldClass == null) {
            heldClass = Class.forName(className);
        }
        return heldClass;
    }
}
