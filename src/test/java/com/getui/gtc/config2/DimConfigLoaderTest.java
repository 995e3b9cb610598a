package com.getui.gtc.config2;

import static org.junit.Assert.assertEquals;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.DimManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DimConfigLoaderTest {
    @Test
    public void cacheStrategyFromTheConfigServerReachesDimManager() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        // every key and delimiter is hidden (""): the ttl lists split into single digits and fail,
        // the whole-value strategies are kept as they came
        DimConfigLoader.applyConfig(Collections.singletonMap("", "42"));
        assertEquals("42", DimManager.getInstance().settings.get("").get(""));
    }
}
