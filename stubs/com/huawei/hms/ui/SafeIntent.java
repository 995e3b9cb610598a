package com.huawei.hms.ui;

import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the vendor base module's intent wrapper whose reads do not throw on bad extras. */
public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
