package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.StoreResponse;

/** The store's answer with the app's options; it reads no fields. */
public class AppOptions extends StoreResponse {
}
