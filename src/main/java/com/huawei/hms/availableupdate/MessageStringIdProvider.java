/*
 * Supplies a string resource id for this provider by handing a decoded, interned resource name to
 * ResourceLoaderUtil.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class MessageStringIdProvider extends StringIdProvider {

    public MessageStringIdProvider() {
        super(null);
    }

    @Override
    public int getStringId() {
        // The id is looked up again on every call and is not cached.
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }

}
