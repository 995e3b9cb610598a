package com.meizu.cloud.pushsdk.networking.http;

/** Default headers an app may hand the analytics emitter. */
public final class Headers {
}
