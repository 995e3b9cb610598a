package com.igexin.push.config;

/** Settings of the push SDK that the server's configuration can change. */
public final class ConfigFlags {
    /** Encoded packets at least this long are marked compressible. */
    public static int packetSizeThreshold = 100 * 1024;

    /** Whether app launches are recorded in the launch log; the server's configuration turns it on. */
    public static boolean logEnabled;

    /** Largest request body the signed HTTP task sends, in KB. */
    public static int maxPayloadKb = 100;

    private ConfigFlags() {
    }
}
