package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.hms.framework.network.grs.cache.CountryResolver;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static GrsBaseInfo info(String country) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(country);
        return info;
    }

    private void cache(GrsBaseInfo info, String services, long expireAt) {
        GrsCacheManager manager = new GrsCacheManager(context);
        String tag = info.getGrsParasTag(false, true, context);
        manager.getServiceSpCache().putString(tag, services);
        manager.getServiceSpCache().putString(tag + GrsCacheManager.EXPIRY_SUFFIX, String.valueOf(expireAt));
    }

    @Test
    public void freshCachedAnswerGivesTheAddress() {
        GrsBaseInfo de = info("DE");
        cache(de, "{\"update\":{\"ROOT\":\"https://127.0.0.1:8443/update\"}}", System.currentTimeMillis() + 60_000);
        assertEquals("https://127.0.0.1:8443/update", new GrsClient(context, de).synGetGrsUrl("update", "ROOT"));
        // another country has its own cache entry
        assertNull(new GrsClient(context, info("FR")).synGetGrsUrl("update", "ROOT"));
    }

    @Test
    public void expiredAnswerIsNotUsed() {
        GrsBaseInfo de = info("DE");
        cache(de, "{\"update\":{\"ROOT\":\"https://127.0.0.1:8443/update\"}}", System.currentTimeMillis() - 1);
        // the server list and the local configurations are assets with hidden names (""): no other source
        assertNull(new GrsClient(context, de).synGetGrsUrl("update", "ROOT"));
    }

    @Test
    public void countryNeedsARouteList() {
        GrsCacheManager manager = new GrsCacheManager(context);
        assertNull(CountryResolver.resolveCountry(context, manager, "", info("DE"), true));
        // the route keys are hidden names (""), which match no entry of a list
        assertEquals("", CountryResolver.resolveCountry(context, manager, "ser_country", info("DE"), true));
    }
}
