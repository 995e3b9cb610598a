package unnamed;

import apkmanager.stringen.v1.H77eed220;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/** The channel on which one camera preview's scan events reach Dart, named after its texture. */
public final class CameraEventChannel {
    public final MethodChannel channel;

    public CameraEventChannel(BinaryMessenger messenger, long textureId) {
        channel = new MethodChannel(messenger, H77eed220._se_v1("").intern() + textureId);
    }
}
