package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/** The SDK's translucent activity, started to bring the push process to the foreground; it closes at once. */
public class GActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
