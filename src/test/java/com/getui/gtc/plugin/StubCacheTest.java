/*
 * Runs one module update against a local config server. The SdkInfo's psUrl points at that server,
 * and update sends the cid and appid as form fields. The returned map is then stored under the
 * module name, where ConfigApi reads it back. The server is stopped in finally, so that a failed
 * assert does not leave it running.
 */
package com.getui.gtc.plugin;

import static org.junit.Assert.assertEquals;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.standin.GtcServer;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A module reported to the core worker gets its config from the config server, kept as its dynamic config. */
@RunWith(RobolectricTestRunner.class)
public class StubCacheTest {
    @Test
    public void moduleConfigIsRequestedAndStored() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        GtcServer server = new GtcServer();
        try {
            Map<String, String> config = Collections.singletonMap("interval", "60");
            // The server answers with this map for module name "7", the same name the SdkInfo
            // carries, so the stored config must equal it exactly.
            server.configs.put("7", config);
            SdkInfo info = new SdkInfo.Builder().moduleName("7").cid("cid-1").version("1.0").appid("app-1")
                    .psUrl(server.url("/config")).build();

            // The asserts follow with no wait, so the test relies on update having sent its
            // request and stored the reply before it returns.
            StubCache.Holder.getInstance().update(info);

            assertEquals("cid-1", server.lastForm.get("cid"));
            assertEquals("app-1", server.lastForm.get("appid"));
            // The config is read by module name only; no SdkConfig or secret is involved on this
            // path.
            assertEquals(config, ConfigApi.getConfigByName(RuntimeEnvironment.getApplication(), "7"));
        } finally {
            server.stop();
        }
    }
}
