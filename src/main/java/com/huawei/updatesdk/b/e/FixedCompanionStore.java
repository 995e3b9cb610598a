package com.huawei.updatesdk.b.e;

import android.content.Context;

import apkmanager.stringen.v1.H77eed220;

import java.util.List;

/** The app type whose store is fixed: its identifier is only what is set. */
public class FixedCompanionStore extends CompanionStore {
    private String identifier;

    @Override
    public String a() {
        return H77eed220._se_v1("").intern();
    }

    @Override
    public String a(Context context) {
        return null;
    }

    @Override
    public void a(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void a(List<String> downloadUrls) {
    }

    @Override
    public String b() {
        return identifier;
    }
}
