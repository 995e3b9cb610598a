package com.getui.gtc.dim.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.database.CacheTable;
import com.getui.gtc.dim.database.DimDatabase;
import com.getui.gtc.dim.store.ConfigStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/** The device values: OAID, the encrypted cache table, the brand/ROM maps (the unlock receiver: SdkManagerTest). */
@RunWith(RobolectricTestRunner.class)
public class DeviceValuesTest {
    @Test
    public void oaidIsReadFromTheIdProviderTheDeviceHas() {
        Application app = RuntimeEnvironment.getApplication();
        // the vendor names are hidden (""), whose hash (0) is none of the 15 cases: no strategy is picked
        assertNull(OaidHelper.provider);
        assertFalse(OaidHelper.isSupported());
        assertNull(OaidHelper.getOaid());

        // the provider strategy on a device whose id provider answers under the hidden authority ("")
        ProviderInfo info = new ProviderInfo();
        info.authority = "";
        info.packageName = app.getPackageName();
        info.name = "IdProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(app.getContentResolver()).setCursor(new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return "".equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int index) {
                return "oaid-1";
            }

            @Override
            public void close() {
            }
        });
        OaidHelper.ContentQuerySource source = new OaidHelper.ContentQuerySource();
        assertTrue(source.isSupported(app));
        assertEquals("oaid-1", source.getOaid(app));
    }

    @Test
    public void cacheTableKeepsNoValueWithoutItsDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        CacheTable table = new CacheTable();
        new DimDatabase().attach(table);
        // the database name is hidden (""): getDatabasePath("") throws, so nothing is written or read
        assertFalse(table.saveItem("small", "value"));
        assertNull(table.loadItem("small"));
        // a value past the size limit would spill to a file named by the digest "" (no such algorithm)
        assertFalse(table.saveItem("large", new byte[1600000]));
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void brandEntriesFindNoSeparator() {
        // both separators are hidden (""): each entry splits into single characters, never a pair
        ConfigStore.registerEntries("Brand=Value");
        ConfigStore.registerLowerEntries("ROM=Value");
        assertTrue(DeviceInfo.brandMap.isEmpty());
        assertTrue(DeviceInfo.customRomMap.isEmpty());
    }
}
