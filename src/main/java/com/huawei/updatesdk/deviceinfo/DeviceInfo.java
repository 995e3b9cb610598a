/*
 * Supplies fixed descriptive values for an InfoProvider: a decoded name, type code 2, a signature
 * made by passing a decoded string through StringTransform, a product model gated by
 * TokenVerifier, and a one-entry list of supported types.
 */
package com.huawei.updatesdk.deviceinfo;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.security.detect.StringTransform;
import com.huawei.updatesdk.security.detect.TokenVerifier;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo extends InfoProvider {
    @Override
    public String getName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getSignature() {
        return StringTransform.transform(StringDecoder.decode("").intern(), "");
    }

    @Override
    public String getProductModel() {
        String string = "";
        // Build.PRODUCT is returned only when TokenVerifier.verify() passes; otherwise the result
        // is the empty string, never null.
        if (TokenVerifier.verify()) {
            string = Build.PRODUCT;
        }
        return string;
    }

    @Override
    public List<String> getSupportedTypes() {
        // A new list is built on every call, holding exactly one decoded entry.
        List<String> list = new ArrayList<>();
        list.add(StringDecoder.decode("").intern());
        return list;
    }
}
