/*
 * Checks that StringCache.getInstance returns one shared instance whose getItems hands out a copy,
 * so adding to that list leaves the cache empty.
 */
package com.vivo.push.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringCacheTest {
    @Test
    public void oneCacheWhoseListIsHandedOutAsACopy() {
        StringCache cache = StringCache.getInstance();
        assertSame(cache, StringCache.getInstance());
        cache.getItems().add("x");
        assertTrue(cache.getItems().isEmpty());
        assertFalse(cache.hasItems());
    }
}
