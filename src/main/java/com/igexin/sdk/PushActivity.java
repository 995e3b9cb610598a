package com.igexin.sdk;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.pending.PendingActivityRegistry;

/** The SDK's translucent activity in the push process; it takes the pending session whose key it was started with, and closes at once, as GActivity does. */
public class PushActivity extends GActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingActivityRegistry registry = PendingActivityRegistry.getInstance();
        registry.remove(registry.get(getIntent().getLongExtra(StringDecoder._se_v1("").intern(), 0L)));
    }
}
