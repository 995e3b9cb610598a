package com.getui.gtc.dim.store;

/** A cached device value and when it was stored. */
public final class CacheEntry {
    public final Object value;
    public final long time;

    public CacheEntry(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
