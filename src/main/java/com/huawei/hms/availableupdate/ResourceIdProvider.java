package com.huawei.hms.availableupdate;

import android.content.Context;

/** Gives the string resources of a dialog: title, message and button. */
public abstract class ResourceIdProvider {
    public final Context context;

    public ResourceIdProvider(Context context) {
        this.context = context;
    }

    public abstract int getTitleId();

    public abstract int getMessageId();

    public abstract int getButtonId();
}
