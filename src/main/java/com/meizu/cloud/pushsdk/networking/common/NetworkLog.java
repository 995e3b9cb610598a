/*
 * Sends networking messages to the debug log under the "Networking" tag.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushinternal.DebugLogger;

/** The HTTP client's log. */
public class NetworkLog {
    public static void log(String message) {
        DebugLogger.d("Networking", message);
    }
}
