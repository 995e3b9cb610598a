/*
 * On attach, creates an AudioPlayerHandler and a method channel on the engine's messenger and
 * makes the handler answer the channel's calls. On detach, disposes all players and removes the
 * handler. onAttachedToEngine must run first, since detach dereferences both fields.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/** The audio-player plugin: its channel creates and disposes players through AudioPlayerHandler. */
public final class PluginBeforeLocalAuth implements FlutterPlugin {
    public MethodChannel channel;
    public AudioPlayerHandler handler;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        handler = new AudioPlayerHandler(binding.getApplicationContext(), binding.getBinaryMessenger());
        channel = new MethodChannel(binding.getBinaryMessenger(), StringDecoder.decode("").intern());
        channel.setMethodCallHandler(handler);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        handler.disposeAll();
        channel.setMethodCallHandler(null);
    }
}
