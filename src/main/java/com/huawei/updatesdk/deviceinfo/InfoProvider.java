package com.huawei.updatesdk.deviceinfo;

import java.util.List;

/** A source of device facts that the update requests carry. */
public abstract class InfoProvider {
    public abstract String getName();

    public abstract int getType();

    public abstract String getSignature();

    public abstract String getProductModel();

    public abstract List<String> getSupportedTypes();
}
