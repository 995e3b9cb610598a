package com.getui.gtc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device value that the cache table doesn't hold is asked of the probe that names it. */
@RunWith(RobolectricTestRunner.class)
public class DimManagerTest {
    @Test
    public void cacheMissAsksTheProbeThatNamesTheKey() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        // the probe runs, but asks for the connectivity service under its hidden name (""), which
        // gives none: no active network
        assertEquals(Boolean.FALSE, DimManager.getInstance().get(new DimRequest.Builder().key("networkActive").build()));
        // the keys the layer asks for are hidden (""): no probe names them
        assertNull(DimManager.getInstance().get(new DimRequest.Builder().key("").useExpiredCacheForReserve(true).build()));
    }
}
