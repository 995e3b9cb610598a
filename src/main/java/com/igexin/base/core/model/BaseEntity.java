package com.igexin.base.core.model;

import com.igexin.core.io.net.message.Payload;

/** Base of the SDK's wire entities: a type code and a way to drop its contents. */
public abstract class BaseEntity implements Payload {
    public abstract void clear();

    public abstract int getType();
}
