// Stand-in for the third-party Flutter plugin com.getui.getuiflut.GetuiflutPlugin (outside code, not served):
// when the engine attaches it, it starts the push SDK through the SDK's public entry, as the app's Dart side asks it to.
package com.getui.getuiflut;

import android.os.Bundle;

import com.igexin.sdk.PushManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class GetuiflutPlugin implements FlutterPlugin {
    /** The SDK's messages and online state, kept for the Dart side. */
    public static final java.util.List<Bundle> toDart = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static volatile boolean online;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        PushManager.getInstance().initialize(binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
