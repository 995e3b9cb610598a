// Stand-in for just_audio's AudioPlayer (a third-party Flutter plugin's player, not served): one player
// per id, whose method channel lives until it is disposed. Playback itself is not rebuilt.
package com.ryanheise.just_audio;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public class AudioPlayer {
    private final MethodChannel channel;

    public AudioPlayer(Context context, BinaryMessenger messenger, String id, Map<?, ?> audioLoadConfiguration,
            List<?> audioEffects, Boolean offloadSchedulingEnabled) {
        channel = new MethodChannel(messenger, "com.ryanheise.just_audio.methods." + id);
        channel.setMethodCallHandler((call, result) -> result.notImplemented());
    }

    public void dispose() {
        channel.setMethodCallHandler(null);
    }
}
