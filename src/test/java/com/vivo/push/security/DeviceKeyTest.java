package com.vivo.push.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device key: its key store type and algorithms are hidden names (""), which no provider has
 * here, so the code takes its fallback: no key, no signature, and every signature fails to verify.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceKeyTest {
    @Test
    public void signAndVerifyFallBackWithoutTheDeviceKeyStore() throws Exception {
        Signer signer = PushClientManager.getInstance(RuntimeEnvironment.getApplication()).getCodec();
        assertNull(signer.sign("token"));
        assertNull(signer.getPublicKey());

        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update("data".getBytes());
        assertFalse(signer.verify("data".getBytes(), pair.getPublic(), signature.sign()));
        new SecretKeyStore(); // the AES key store logs the same failure and carries on
    }
}
