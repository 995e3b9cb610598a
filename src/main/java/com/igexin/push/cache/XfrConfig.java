package com.igexin.push.cache;

import java.util.concurrent.TimeUnit;

/** Settings of the server-address ranking. */
public final class XfrConfig {
    /** How long a resolved address stays fresh. */
    public static long TTL = TimeUnit.HOURS.toMillis(1);
    /** How often the addresses are checked again. */
    public static long checkInterval = TimeUnit.HOURS.toMillis(6);

    private XfrConfig() {
    }

    /** The two rankings: one kept while on Wi-Fi, one on the mobile network. */
    public static final class XfrMode {
        public static final int SINGLE = 1;
        public static final int MULTI = 2;

        private XfrMode() {
        }
    }

    public enum CheckResult {
        SUCCESS, FAILED
    }
}
