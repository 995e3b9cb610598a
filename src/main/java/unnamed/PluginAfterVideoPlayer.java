package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** One of the app's own renamed plugins; its Java side holds no channel of its own. */
public final class PluginAfterVideoPlayer implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
