// Stand-in for the third-party Flutter plugin io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin (outside code, not served): it attaches and does nothing.
package io.openim.live.alert.flutter_openim_live_alert;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterOpenimLiveAlertPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
