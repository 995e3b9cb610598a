package com.huawei.updatesdk.b.e;

import android.content.Context;

import java.util.List;

/** Finds, for an app type, the store app that serves the updates, and keeps its identifier. */
public abstract class CompanionStore {
    /** The service name. */
    public abstract String a();

    /** The store's default URL. */
    public abstract String a(Context context);

    /** Sets the identifier. */
    public abstract void a(String identifier);

    /** Resolves the identifier once, for the given download URLs. */
    public abstract void a(List<String> downloadUrls);

    /** The identifier, or null. */
    public abstract String b();
}
