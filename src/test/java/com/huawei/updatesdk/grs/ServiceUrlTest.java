package com.huawei.updatesdk.grs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.updatesdk.service.otaupdate.OtaListener;
import com.huawei.updatesdk.service.otaupdate.OtaManager;
import com.huawei.updatesdk.service.storage.UrlStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's base URL: from the address lookup by service country, else the asset; refreshed per site. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUrlTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GlobalConfig.getInstance().setContext(context);
        OtaManager.getInstance().setCountry(null);
        OtaManager.getInstance().setSiteCode(null);
    }

    /** Without a service country the asset gives the URL; its path is hidden (""), so it gives "". */
    @Test
    public void noCountryReadsTheAsset() {
        assertEquals("", new AssetUrlProvider().getUrl(context));
    }

    /** With a country the address lookup answers (its cached answer for the hidden service and key, ""). */
    @Test
    public void countryAsksTheAddressLookup() {
        OtaManager.getInstance().setCountry("DE");
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        GrsCacheManager manager = new GrsCacheManager(context);
        String tag = info.getGrsParasTag(false, true, context);
        manager.getServiceSpCache().putString(tag, "{\"\":{\"\":\"https://127.0.0.1:8443/store\"}}");
        manager.getServiceSpCache().putString(tag + GrsCacheManager.EXPIRY_SUFFIX, String.valueOf(System.currentTimeMillis() + 60_000));
        assertEquals("https://127.0.0.1:8443/store", new AssetUrlProvider().getUrl(context));
        // another country has no answer, and the asset none either
        OtaManager.getInstance().setCountry("FR");
        assertEquals("", new AssetUrlProvider().getUrl(context));
    }

    /** A site's URL found within a day becomes the store URL; an older one is asked for again. */
    @Test
    public void refreshUsesTheSiteUrlOfTheLastDay() {
        OtaManager.getInstance().setSiteCode("site");
        OtaManager.getInstance().setUrl(null);
        UrlStore.getInstance().putUrl("site", "https://127.0.0.1:8443/site");
        UrlStore.getInstance().putTimestamp("site", System.currentTimeMillis() - 3_600_000);
        new AssetUrlProvider().refresh();
        assertEquals("https://127.0.0.1:8443/site", new CheckRequest(null).d());

        // a day old: the provider's URI (hidden format, "") is queried, which gives nothing
        OtaManager.getInstance().setUrl(null);
        UrlStore.getInstance().putTimestamp("site", System.currentTimeMillis() - 86_400_000);
        new AssetUrlProvider().refresh();
        assertEquals(null, new CheckRequest(null).d());
    }

    /** The update entry sets the store URL through the provider before it checks: here a site's URL of the day. */
    @Test
    public void updateEntryTakesTheStoreUrlFromTheProvider() throws Exception {
        OtaManager.getInstance().setSiteCode("site3");
        OtaManager.getInstance().setUrl(null);
        UrlStore.getInstance().putUrl("site3", "https://127.0.0.1:8443/site3");
        UrlStore.getInstance().putTimestamp("site3", System.currentTimeMillis());
        List<Integer> heard = new ArrayList<>();
        OtaManager.getInstance().checkUpdate(context, new OtaListener() {
            @Override
            public void onUpdateAvailable(UpdateInfo updateInfo) {
            }

            @Override
            public void onNoUpdate(int code) {
                heard.add(code);
            }

            @Override
            public void onError(int code) {
                heard.add(code);
            }
        }, (event, data) -> { });
        assertEquals("https://127.0.0.1:8443/site3", new CheckRequest(null).d());
        // the check itself stops at the hidden HTTP method; wait for its answer before the next test
        long end = System.currentTimeMillis() + 60_000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of(1), heard);
    }
}
