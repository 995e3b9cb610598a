/*
 * Translates a string through a fixed table, returning the table's value for a known key and the
 * input itself for any other key. The table is a private static HashMap filled once, during class
 * initialization, with pairs produced by StringDecoder._se_v1 and interned. The single static
 * method only reads that shared map, so callers need no particular call order. When two puts use
 * the same key the later value is kept, so the order of the static block decides what a lookup
 * returns.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and one static method, so an instance would add nothing beyond the
 * class-level table.
 */
public class c {
    /**
     * The key-to-value table. Final fixes the reference, not the contents. Because the field is
     * private, only this class can write to it, and only the static block does.
     */
    private final static Map<String, String> a = new HashMap<String, String>();
    static {
        // Each entry decodes its key and value separately and interns both. Lookups still match
        // keys by equals and hashCode, so callers need not pass interned strings. If two of these
        // lines decode to the same key, the later put silently overwrites the earlier one.
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // this key is put twice; the later value wins
        String sharedKey = StringDecoder._se_v1("").intern();
        // First value stored under sharedKey. The second put with the same key further down
        // replaces it, so a lookup never returns this value once initialization has finished.
        a.put(sharedKey, StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Because HashMap.put overwrites, this is the value a() returns for sharedKey. Swapping
        // this line with the earlier put would reverse which value survives.
        a.put(sharedKey, StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Last insertion. The JVM finishes this static initializer before any caller can run a(),
        // so lookups always see the complete table.
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * Returns the mapped value, or key unchanged when the table has no entry for it. A null key
     * comes back as null, because no null key is ever put and so HashMap.containsKey(null) is
     * false.
     */
    public static String a(String key) {
        // Testing containsKey rather than get for null tells a missing entry apart from a stored
        // null. Every stored value here comes from intern(), so either check gives the same
        // answer. The map is never modified after initialization, so the following get cannot
        // disagree with this check.
        if (a.containsKey(key)) {
            return a.get(key);
        } else {
            // Unknown keys pass through as the same reference, so a non-null input always yields a
            // non-null string.
            return key;
        }
    }
}
