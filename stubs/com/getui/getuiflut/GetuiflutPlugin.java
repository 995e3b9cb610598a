// Stand-in for the third-party Flutter plugin com.getui.getuiflut.GetuiflutPlugin (outside code, not served):
// when the engine attaches it, it starts the push SDK through the SDK's public entry, as the app's Dart side asks it to.
package com.getui.getuiflut;

import com.igexin.sdk.PushManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class GetuiflutPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        PushManager.getInstance().initialize(binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
