package com.meizu.cloud.pushsdk.networking.io;

/** Buffers a source for reading; a {@link Source} reads in blocks already. */
public class Sources {
    public static Source buffer(Source source) {
        return source;
    }
}
