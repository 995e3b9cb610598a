// Stand-in for the third-party Flutter plugin com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin (outside code, not served): it attaches and does nothing.
package com.pichillilorenzo.flutter_inappwebview;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class InAppWebViewFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
