package com.meizu.cloud.pushsdk.networking.common;

/** What a request hands back: the body as text, or the raw response left open for the caller. */
public enum ResponseType {
    STRING, RAW_RESPONSE
}
