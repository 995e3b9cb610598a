/*
 * Exercises the on-disk session record and the SecurityHelper primitives. The first test fills
 * PushConfig's static fields, saves the session and reads the file back. The file must decrypt
 * with the RC4 key to the header, session id, app id, client id and package name joined with no
 * separator, so "H", 123, "app" and "cid" give "H123appcid" followed by the package. The second
 * test checks round trips of the device-key ciphers and of the payload cipher under
 * PushConfig.cipherKey, and that the counter steps by one.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.PushConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionStorageTest {
    @Test
    public void sessionRecordIsWrittenUnderTheCipherKey() {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        PushConfig.cipherKey = "k3y";
        PushConfig.sessionFilePath = new File(app.getFilesDir(), "session").getPath();
        PushConfig.sessionHeader = "H";
        PushConfig.sessionId = 123L;
        PushConfig.appId = "app";
        PushConfig.clientId = "cid";
        SessionStorage.saveSession();
        byte[] stored = SessionStorage.readFile(PushConfig.sessionFilePath);
        assertEquals("H123appcid" + app.getPackageName(), new String(Rc4Cipher.decrypt(stored, "k3y")));
        // A path that was never written reads back as null rather than throwing.
        assertNull(SessionStorage.readFile(new File(app.getFilesDir(), "none").getPath()));
    }

    @Test
    public void securityHelperLoadsItsKeysAndItsCiphersInvert() {
        assertTrue(SecurityHelper.isInitialized());
        byte[] key = SecurityHelper.hash(new byte[] {1});
        assertNull(key); // the digest's algorithm name is hidden ("")
        byte[] deviceKey = SecurityHelper.getDeviceKey();
        byte[] data = "payload".getBytes();
        assertArrayEquals(data, SecurityHelper.decryptWithPublicKey(SecurityHelper.encryptWithPublicKey(data, deviceKey), deviceKey));
        assertArrayEquals(data, SecurityHelper.decryptWithPrivateKey(SecurityHelper.encryptWithPrivateKey(data, deviceKey), deviceKey));
        PushConfig.cipherKey = "k3y";
        assertArrayEquals(data, Rc4Cipher.decrypt(SecurityHelper.encryptPayload(data), "k3y"));
        // The left operand is evaluated first, so two successive calls must differ by exactly one.
        assertEquals(SecurityHelper.nextCounter() + 1, SecurityHelper.nextCounter());
    }
}
