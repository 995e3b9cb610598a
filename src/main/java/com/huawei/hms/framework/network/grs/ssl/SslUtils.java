/*
 * Supplies the SSL pieces used for outgoing HTTPS connections: a new hostname verifier per call,
 * and a socket factory whose trust manager is built from a keystore read out of an app asset.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CustomSslSocketFactory;
import unnamed.HostnameVerifierImpl;
import unnamed.KeyStoreTrustManager;

public class SslUtils {
    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifierImpl();
    }

    /**
     * Builds a new factory on every call, which reopens and reads the asset each time.
     */
    public static SSLSocketFactory getSslSocketFactory(Context context) {
        try {
            // Trust material is read from a bundled asset.
            return new CustomSslSocketFactory(new KeyStoreTrustManager(context.getAssets().open(StringDecoder._se_v1("").intern()), ""));
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Failure to open the asset or to set up SSL is rethrown as an unchecked
            // AssertionError wrapping the cause.
            throw new AssertionError(e);
        }
    }
}
