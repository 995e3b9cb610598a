/*
 * Exercises IdcConfigCallback end to end. The test seals a config with the device key through
 * SecurityHelper and Base64-encodes it as the server's answer. It then checks that onSuccess opens
 * the config, applies its switches to ConfigFlags, clears the region failure count and stores the
 * address list. A body that does not open must throw and raise the failure count instead.
 */
package com.igexin.push.core.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.SecurityHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The region's config: the server seals it for the device, the SDK opens and applies it. */
@RunWith(RobolectricTestRunner.class)
public class IdcConfigCallbackTest {
    /**
     * ConfigFlags are static and the first test turns both switches off, so they are set back to
     * true after every test to keep later tests independent.
     */
    @After
    public void tearDown() {
        ConfigFlags.feedbackEnabled = true;
        ConfigFlags.badgeEnabled = true;
    }

    @Test
    public void aSealedConfigIsAppliedAndItsAddressesKept() throws Exception {
        PushConfig.context = RuntimeEnvironment.getApplication();
        SecurityHelper.initialize();
        // Starting the failure count at 5 makes its reset to 0 observable.
        PushConfig.idcFailTime = 5;
        JSONArray urls = new JSONArray("[\"a\",\"http://127.0.0.1:1/idc\"]");
        IdcConfigCallback callback = new IdcConfigCallback("http://127.0.0.1:1/idc", urls);
        // the config's switch keys are hidden (""): one value turns them all off
        byte[] sealed = SecurityHelper.encryptWithPublicKey("{\"\":false}".getBytes(), SecurityHelper.getDeviceKey());
        // Flag 0 is Base64.DEFAULT, so the body is encoded the way the platform's default encoder
        // writes it.
        callback.onSuccess(Base64.encode(sealed, 0));

        assertFalse(ConfigFlags.feedbackEnabled);
        assertFalse(ConfigFlags.badgeEnabled);
        assertEquals(0, PushConfig.idcFailTime);
        // The stored list keeps the array's order and both entries, including the first one, which
        // is not a URL.
        assertArrayEquals(new String[] {"a", "http://127.0.0.1:1/idc"}, SDKUrlConfig.getIdcConfigUrl());
    }

    @Test
    public void aConfigThatDoesNotOpenIsAFailure() throws Exception {
        SecurityHelper.initialize();
        // Starting at 0 means any rise after the failed open comes from the callback.
        PushConfig.idcFailTime = 0;
        IdcConfigCallback callback = new IdcConfigCallback("http://127.0.0.1:1/idc", new JSONArray());
        try {
            // Plain bytes that were never sealed: onSuccess must throw rather than apply anything.
            callback.onSuccess(Base64.encode("not sealed".getBytes(), 0));
            fail();
        } catch (Exception expected) {
        }
        assertTrue(PushConfig.idcFailTime > 0);
    }
}
