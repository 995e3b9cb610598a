/*
 * Prepares HTTPS tests against a local ApkFileServer. It gives GlobalConfig the test application,
 * points the JVM's default trust store at loopback.p12, and starts the server with the requested
 * key store.
 */
package com.huawei.updatesdk;

import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.server.ApkFileServer;

import org.robolectric.RuntimeEnvironment;

/** Sets the SDK's context and starts the HTTPS stand-in on 127.0.0.1, its certificate in the system trust. */
public final class Loopback {
    /**
     * One password opens both the trust store and the server's key store.
     */
    public static final String PASSWORD = "loopback";

    private Loopback() {
    }

    public static ApkFileServer start(String keyStore) throws Exception {
        GlobalConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        // These JVM-wide properties are read when the default SSL context is first built, so start
        // must run before any HTTPS connection. getPath only works while the resource is a plain
        // file on disk.
        System.setProperty("javax.net.ssl.trustStore", Loopback.class.getResource("loopback.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return new ApkFileServer(Loopback.class.getResourceAsStream(keyStore), PASSWORD);
    }
}
