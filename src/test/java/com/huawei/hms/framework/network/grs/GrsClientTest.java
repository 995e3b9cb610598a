package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.cache.CountryResolver;
import com.huawei.hms.framework.network.grs.cache.RouteType;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;

import java.util.concurrent.TimeUnit;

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
    public void staleAnswerAsksTheServersThenTheLocalConfigurations() throws Exception {
        GrsBaseInfo it = info("IT");
        cache(it, "{\"update\":{\"ROOT\":\"https://127.0.0.1:8443/update\"}}", System.currentTimeMillis() - 1);
        int reports = HianalyticsHelper.getInstance().events().size();
        assertNull(new GrsClient(context, it).synGetGrsUrl("update", "ROOT"));
        // the server list is an asset with a hidden name (""): no request is sent, so none is reported
        HianalyticsHelper.getInstance().getReportExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertEquals(reports, HianalyticsHelper.getInstance().events().size());
        // the local configurations are assets read with a hidden charset (""): none loads
        assertNull(RouteType.getInstance(context.getPackageName(), it).getConfig());
    }

    @Test
    public void countryComesFromTheCallerOrTheGeoQuery() {
        GrsCacheManager manager = new GrsCacheManager(context);
        assertNull(CountryResolver.resolveCountry(context, manager, "", info("DE"), true));
        // the list's separator is a hidden name (""), so each character is a route key; the keys are hidden
        // names too, so only a blank entry names one: the service country first
        assertEquals("", CountryResolver.resolveCountry(context, manager, "ser_country", info("DE"), true));
        assertEquals("DE", CountryResolver.resolveCountry(context, manager, " ", info("DE"), true));
        // without a country the geo query answers; its cache key and expiry key are one hidden name, so the
        // answer always counts as expired: the servers are asked and the cached answer is given
        manager.getServiceSpCache().putString("", "{\"\":{\"\":\"FR\"}}");
        assertEquals("FR", CountryResolver.resolveCountry(context, manager, " ", info(""), true));
        // the service it asked for is kept in the tag cache for the next server query
        assertTrue(manager.getTagSpCache().getString("", "").length() > 0);
    }
}
