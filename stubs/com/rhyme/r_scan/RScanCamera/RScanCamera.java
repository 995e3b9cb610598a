// Stand-in for r_scan's camera (a third-party Flutter plugin's QR-scan camera, not served): keeps the
// preview texture, the scanning and flash state that the plugin's calls change. No device camera is driven.
package com.rhyme.r_scan.RScanCamera;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

import unnamed.CameraEventChannel;

public class RScanCamera {
    private final TextureRegistry.SurfaceTextureEntry texture;
    public final String cameraName;
    public final String resolutionPreset;
    public boolean scanning;
    public boolean autoFlash;
    public boolean flashOn;
    public boolean closed;

    public RScanCamera(Activity activity, TextureRegistry.SurfaceTextureEntry texture, CameraEventChannel events,
            String cameraName, String resolutionPreset) {
        this.texture = texture;
        this.cameraName = cameraName;
        this.resolutionPreset = resolutionPreset;
    }

    /** Opens the camera and answers the preview's texture id. */
    public void x(MethodChannel.Result result) throws CameraAccessException {
        scanning = true;
        Map<String, Object> reply = new HashMap<>();
        reply.put("textureId", texture.id());
        result.success(reply);
    }

    /** Resumes scanning. */
    public void B() {
        scanning = true;
    }

    /** Stops scanning. */
    public void t() {
        scanning = false;
    }

    /** Whether the flash is on. */
    public boolean w() {
        return flashOn;
    }

    /** Sets the automatic flash. */
    public void y(boolean enable) {
        autoFlash = enable;
    }

    /** Turns the flash on or off. */
    public void u(boolean enable) throws CameraAccessException {
        if (closed) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED);
        }
        flashOn = enable;
    }

    /** Closes the camera. */
    public void q() {
        closed = true;
        scanning = false;
    }

    /** Closes the camera and releases the preview. */
    public void C() {
        q();
    }
}
