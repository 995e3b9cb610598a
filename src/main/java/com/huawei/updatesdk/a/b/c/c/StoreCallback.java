package com.huawei.updatesdk.a.b.c.c;

/** Receives the response of a store request: a() on the worker thread, b() on the main thread. */
public interface StoreCallback {
    void a(StoreRequest request, StoreResponse response);

    void b(StoreRequest request, StoreResponse response);
}
