package com.huawei.updatesdk.b.c;

import apkmanager.stringen.v1.H77eed220;

import java.util.Collections;

/** Gives the meta-data that the companion store app must declare. */
public final class CompanionStoreMetaData {
    private CompanionStoreMetaData() {
    }

    public static MetaDataRequirement requirement() {
        return new MetaDataRequirement(H77eed220._se_v1("").intern(), Collections.singletonList(H77eed220._se_v1("").intern()));
    }
}
