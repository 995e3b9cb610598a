package com.igexin.sdk;

/** The SDK's translucent activity in the push process; it closes at once, as GActivity does. */
public class PushActivity extends GActivity {
}
