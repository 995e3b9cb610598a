/*
 * A HashSet seeded with four fixed keys in its constructor. CountryResolver wraps it unmodifiable
 * as its accepted tokens.
 */
package com.huawei.hms.framework.network.grs.cache;

import apkmanager.stringen.v1.H77eed220;

import java.util.HashSet;

final class DefaultKeySet extends HashSet<String> {
    public DefaultKeySet(int i) {
        super(i);
        add(H77eed220._se_v1("").intern());
        add(H77eed220._se_v1("").intern());
        add(H77eed220._se_v1("").intern());
        add(H77eed220._se_v1("").intern());
    }
}
