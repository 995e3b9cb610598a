package com.huawei.hms.availableupdate;

import android.content.Context;

/** Gives one string resource of a dialog; a subclass gives the title or the text, 0 meaning none. */
public class StringIdProvider {
    public final Context context;

    public StringIdProvider(Context context) {
        this.context = context;
    }

    public int getTitleResId() {
        return 0;
    }

    public int getStringId() {
        return 0;
    }
}
