/*
 * Checks the dynamic config store through its static facade. Configs put under a name are read
 * back by name or through the full map, and registered listeners hear each put only until they are
 * removed. A config read through an SdkConfig also needs an app secret. Each test sets the shared
 * provider context before calling the facade.
 */
package com.getui.gtc.dyc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigApiTest {
    @Test
    public void putIsReadBackAndToldToListenersUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        // Each listener call is recorded as name=map, so one list checks which puts were heard, in
        // what order and with what contents.
        final List<String> told = new ArrayList<>();
        ConfigListener listener = new ConfigListener() {
            @Override
            public void onConfigChanged(String configName, Map<String, String> config) {
                told.add(configName + "=" + config);
            }
        };
        ConfigApi.addListener(context, listener);
        ConfigApi.putConfig(context, "push", Collections.singletonMap("a", "1"));
        // Removing the listener before the second put is why "stat" never reaches told: only the
        // "push" put, made while registered, is heard.
        ConfigApi.removeListener(context, listener);
        ConfigApi.putConfig(context, "stat", Collections.singletonMap("b", "2"));

        assertEquals(Collections.singletonList("push={a=1}"), told);
        // The unheard put is still stored; getAllConfigs maps each config name to its map, so
        // "stat" is found there.
        assertEquals(Collections.singletonMap("b", "2"), ConfigApi.getAllConfigs(context).get("stat"));
        SdkConfig valid = new SdkConfig.Builder().setAppId("id").setAppKey("key").setAppSecret("secret").setTag("t")
                .setConfigName("push").build();
        // The SdkConfig carries all of id, key, secret and tag, and its config name "push" selects
        // the map stored by the first put.
        assertEquals(Collections.singletonMap("a", "1"), ConfigApi.getConfig(context, valid));
    }

    @Test
    public void configWithoutAppSecretIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        ConfigApi.putConfig(context, "push", Collections.singletonMap("a", "1"));
        SdkConfig noSecret = new SdkConfig.Builder().setAppId("id").setAppKey("key").setTag("t").setConfigName("push").build();
        // The same config minus only the app secret gets null rather than the stored map.
        assertNull(ConfigApi.getConfig(context, noSecret));
    }
}
