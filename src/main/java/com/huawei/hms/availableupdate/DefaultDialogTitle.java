/*
 * Supplies a dialog title as a string resource id looked up by name through ResourceLoaderUtil,
 * passing null to the StringIdProvider constructor.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class DefaultDialogTitle extends StringIdProvider {

    public DefaultDialogTitle() {
        super(null);
    }

    @Override
    public int getTitleResId() {
        return ResourceLoaderUtil.getStringId(H77eed220._se_v1("").intern());
    }
}
