package com.igexin.base.core.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The task classes registered with the task executor. */
public final class PacketRegistry<T> {
    public final Set<Class<?>> registered = new CopyOnWriteArraySet<>();

    public void register(Class<?> type) {
        registered.add(type);
    }
}
