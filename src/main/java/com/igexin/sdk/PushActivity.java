package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.pending.PendingActivityRegistry;
import com.igexin.push.core.pending.Session;

/** The SDK's transparent activity: it takes the pending session whose key it was started with, and closes. */
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long key = getIntent().getLongExtra(StringDecoder._se_v1("").intern(), 0L);
        PendingActivityRegistry registry = PendingActivityRegistry.getInstance();
        Session session = registry.get(key);
        registry.remove(session);
        finish();
    }
}
