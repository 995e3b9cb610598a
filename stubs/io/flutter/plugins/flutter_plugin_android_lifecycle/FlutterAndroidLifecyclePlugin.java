// Stand-in for the third-party Flutter plugin io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin (outside code, not served): it attaches and does nothing.
package io.flutter.plugins.flutter_plugin_android_lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterAndroidLifecyclePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
