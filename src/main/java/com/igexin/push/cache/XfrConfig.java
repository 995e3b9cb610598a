package com.igexin.push.cache;

import java.util.concurrent.TimeUnit;

/** Settings of the server-address ranking. */
public final class XfrConfig {
    /** How long a resolved address stays fresh. */
    public static long TTL = TimeUnit.HOURS.toMillis(1);

    private XfrConfig() {
    }

    public enum CheckResult {
        SUCCESS, FAILED
    }
}
