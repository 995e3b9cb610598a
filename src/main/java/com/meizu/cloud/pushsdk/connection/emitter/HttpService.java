package com.meizu.cloud.pushsdk.connection.emitter;

/** An HTTP stack an app may hand the emitter; without one the emitter sends through the SDK's own client. */
public interface HttpService {
}
