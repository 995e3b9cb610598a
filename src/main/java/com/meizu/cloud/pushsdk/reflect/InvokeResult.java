package com.meizu.cloud.pushsdk.reflect;

/** The outcome of a reflective call: its value and whether it succeeded. */
public class InvokeResult<T> {
    public T value;
    public boolean success;
}
