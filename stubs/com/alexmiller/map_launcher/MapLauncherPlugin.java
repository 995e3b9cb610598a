// Stand-in for the third-party Flutter plugin com.alexmiller.map_launcher.MapLauncherPlugin (outside code, not served): it attaches and does nothing.
package com.alexmiller.map_launcher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MapLauncherPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
