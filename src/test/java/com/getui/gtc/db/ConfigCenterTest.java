/*
 * Checks that ConfigCenter's state store and id store keep nothing when their database can't be
 * opened. Times and flags read back as zero, put returns false, and the device id stays null even
 * after initCache.
 */
package com.getui.gtc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigCenterTest {
    @Test
    public void stateAndIdTablesKeepNothingWithoutTheirDatabase() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        ConfigCenter center = ConfigCenter.Holder.getInstance();
        // the database name is hidden (""): getDatabasePath("") throws, every write gives -1 and the
        // caches take only what was written
        center.store.saveTime(1, 1000L);
        center.store.saveTimeWithFlags(1, 2000L, 3);
        // Reading after initCache checks what is left once the cache is rebuilt; the zeros show
        // the earlier saves left nothing behind.
        center.store.initCache();
        assertEquals(0L, center.store.getFirstTime(1));
        assertEquals(0L, center.store.getSecondTime(1));
        assertEquals(0, center.store.getFlags(1));
        assertFalse(center.configStore.put(9, "id-1"));
        center.configStore.initCache();
        assertNull(center.configStore.deviceId);
    }
}
