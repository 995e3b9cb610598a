package com.heytap.msp.push.mode;

/** A message that the push service app hands to the SDK; its type tells the processors apart. */
public abstract class BaseMode {
    public abstract int getType();
}
