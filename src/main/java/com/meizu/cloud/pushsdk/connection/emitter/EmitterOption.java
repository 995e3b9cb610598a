package com.meizu.cloud.pushsdk.connection.emitter;

/** How many events the emitter gathers before it sends them. */
public enum EmitterOption {
    DEFAULT(1);

    private final int value;

    EmitterOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
