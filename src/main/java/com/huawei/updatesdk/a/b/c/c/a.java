package com.huawei.updatesdk.a.b.c.c;

/** Receives the response of a store request: a() on the worker thread, b() on the main thread. */
public interface a {
    void a(c request, d response);

    void b(c request, d response);
}
