/*
 * Supplies the string resource ids for the title, message and button of a dialog. Each getter
 * looks up a decoded resource name through ResourceLoaderUtil.getStringId.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class InstallTextResources extends ResourceIdProvider {
    public InstallTextResources() {
        super(null);
    }

    @Override
    public int getTitleId() {
        // The lookup runs on every call, and its result is returned as is. A name that does not
        // resolve is not treated specially here.
        int resourceId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("")
                .intern());
        return resourceId;
    }

    @Override
    public int getMessageId() {
        int resourceId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("")
                .intern());
        return resourceId;
    }

    @Override
    public int getButtonId() {
        int resourceId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("")
                .intern());
        return resourceId;
    }
}
