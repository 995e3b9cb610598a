// Stand-in for the Flutter engine's TextureRegistry (host code, not served): hands out numbered surface textures.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        long id();

        SurfaceTexture surfaceTexture();
    }
}
