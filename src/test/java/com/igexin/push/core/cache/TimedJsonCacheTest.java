/*
 * Checks TimedJsonCache under Robolectric. Entries written through one instance must be read back
 * by a second instance on the same application. getAllValidEntries must leave out expired entries,
 * and a full cache must evict its oldest entry when a new key arrives.
 */
package com.igexin.push.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The timed JSON cache keeps entries in preferences and drops those older than five days. */
@RunWith(RobolectricTestRunner.class)
public class TimedJsonCacheTest {
    private static JSONObject entry(long time) throws Exception {
        // the entry's time key is hidden, so it is "" at run time
        return new JSONObject().put("", String.valueOf(time));
    }

    @Test
    public void storedEntriesSurviveANewCacheAndExpiredOnesAreDropped() throws Exception {
        TimedJsonCache cache = new TimedJsonCache(RuntimeEnvironment.getApplication());
        cache.putEntry("fresh", entry(System.currentTimeMillis()));
        // Six days back is 6 × 24 × 3600 × 1000 = 518,400,000 ms, a day past the limit, so this
        // entry must be filtered out.
        cache.putEntry("old", entry(System.currentTimeMillis() - 6L * 24 * 3600 * 1000));

        // A second instance is used so the check proves the entries were persisted, not just held
        // by the first object.
        JSONObject valid = new TimedJsonCache(RuntimeEnvironment.getApplication()).getAllValidEntries();
        assertTrue(valid.has("fresh"));
        assertFalse(valid.has("old"));
    }

    @Test
    public void aFullCacheDropsItsOldestEntryBeforeAddingOne() throws Exception {
        TimedJsonCache cache = new TimedJsonCache(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 20; i++) {
            // Timestamps rise with i: k0 is now − 20,000 ms and k19 is now − 1,000 ms, so k0 is
            // the oldest when k20 arrives and the cache ends at 20 entries.
            cache.putEntry("k" + i, entry(now - 1000 * (20 - i)));
        }
        cache.putEntry("k20", entry(now));
        JSONObject valid = cache.getAllValidEntries();
        assertEquals(20, valid.length());
        assertFalse(valid.has("k0"));
        assertTrue(valid.has("k20"));
    }
}
