/*
 * Serves a Flutter method channel that drives an RScanCamera. The constructor registers this
 * handler on a new channel over the messenger, and onMethodCall turns each incoming method name
 * into an action number and runs that action. The camera field stays null until a permission
 * request ends without error and startCamera builds a camera on a new surface texture; the other
 * actions touch the camera only when it exists. Camera access failures reach Dart as channel
 * errors through handleCameraException, while permission failures pass the helper's error code and
 * description straight through.
 */
package unnamed;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;

import apkmanager.stringen.v1.H77eed220;

import com.rhyme.r_scan.RScanCamera.RScanCamera;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

public class RScanMethodHandler implements MethodChannel.MethodCallHandler {
    public final Activity activity;
    /**
     * Null until startCamera runs; each later start replaces it, and q is called on the old
     * instance first.
     */
    public RScanCamera camera;
    public final PermissionHelper.PermissionCallback permissionCallback;
    public final PermissionHelper permissionHelper;
    public final TextureRegistry textureRegistry;
    public final BinaryMessenger messenger;

    public RScanMethodHandler(Activity activity, BinaryMessenger messenger, PermissionHelper permissionHelper, PermissionHelper.PermissionCallback permissionCallback, TextureRegistry textureRegistry) {
        this.activity = activity;
        this.messenger = messenger;
        this.permissionHelper = permissionHelper;
        this.permissionCallback = permissionCallback;
        this.textureRegistry = textureRegistry;
        // The channel object is not kept; registering this handler on it is what routes calls to
        // onMethodCall.
        new MethodChannel(messenger, H77eed220._se_v1("").intern()).setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Stays -1 when no name matches, which sends the call to notImplemented.
        int action = -1;
        // The hash code only narrows the choice: each case still checks the exact name with
        // equals, so a different name with the same hash falls through to -1.
        switch(method.hashCode()) {
            case -2129330689:
                if (method.equals(H77eed220._se_v1("").intern())) {
                    action = 0;
                }
                break;
            case -2037208347:
                if (method.equals(H77eed220._se_v1("").intern())) {
                    action = 1;
                }
                break;
            case -1157064963:
                if (method.equals(H77eed220._se_v1("").intern())) {
                    action = 2;
                }
                break;
            case -896368766:
                if (method.equals(H77eed220._se_v1("").intern())) {
                    action = 3;
                }
                break;
            case 391927665:
                if (method.equals(H77eed220._se_v1("").intern())) {
                    action = 4;
                }
                break;
            case 871091088:
                if (method.equals(H77eed220._se_v1("").intern())) {
                    action = 5;
                }
                break;
            case 1671767583:
                if (method.equals(H77eed220._se_v1("").intern())) {
                    action = 6;
                }
                break;
            case 1714778527:
                if (method.equals(H77eed220._se_v1("").intern())) {
                    action = 7;
                }
        }

        Object hasFlash;
        Boolean enableFlash;
        switch(action) {
            // Actions 0, 6 and 7 call B, t or C on the camera when one exists and reply null
            // either way, so calls made before the camera starts still complete.
            case 0:
                if (this.camera != null) {
                    this.camera.B();
                }

                result.success(null);
                break;
            case 1:
                try {
                    // Replies with whatever a.b returns for the activity; any exception goes
                    // through handleCameraException.
                    hasFlash = com.rhyme.r_scan.RScanCamera.a.b(this.activity);
                    result.success(hasFlash);
                } catch (Exception e) {
                    this.handleCameraException(e, result);
                }
                break;
            case 2:
                if (this.camera != null) {
                    // Without a camera the reply is false.
                    result.success(this.camera.w());
                } else {
                    result.success(false);
                }
                break;
            case 3:
                // A missing argument reads as null, which is not equal to Boolean.TRUE, so false
                // is passed on; the reply is true whether or not a camera exists.
                enableFlash = (Boolean)call.argument(H77eed220._se_v1("").intern());
                if (this.camera != null) {
                    this.camera.y(enableFlash == Boolean.TRUE);
                    result.success(Boolean.TRUE);
                } else {
                    result.success(true);
                }
                break;
            case 4:
                enableFlash = (Boolean)call.argument(H77eed220._se_v1("").intern());
                if (this.camera != null) {
                    // A CameraAccessException from u is only printed, and the call still replies
                    // true.
                    try {
                        this.camera.u(enableFlash == Boolean.TRUE);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }

                    result.success(true);
                } else {
                    result.success(true);
                }
                break;
            case 5:
                // Any existing camera gets q before the permission request, and the reply is left
                // to the callback, which either starts a new camera or reports the error.
                if (this.camera != null) {
                    this.camera.q();
                }

                this.permissionHelper.requestPermissions(this.activity, this.permissionCallback, (error, description) -> {
                    this.handlePermissionResult(call, result, error, description);
                });
                break;
            case 6:
                if (this.camera != null) {
                    this.camera.t();
                }

                result.success(null);
                break;
            case 7:
                if (this.camera != null) {
                    this.camera.C();
                }

                result.success(null);
                break;
            default:
                result.notImplemented();
        }

    }

    private void handlePermissionResult(MethodCall call, MethodChannel.Result result, String error, String description) {
        // A null error leads to startCamera; any other error code is forwarded with its
        // description and with null details.
        if (error == null) {
            try {
                this.startCamera(call, result);
            } catch (Exception e) {
                this.handleCameraException(e, result);
            }
        } else {
            result.error(error, description, null);
        }

    }

    public final void handleCameraException(Exception e, MethodChannel.Result result) {
        // Only CameraAccessException becomes a channel error, carrying the exception's message;
        // any other exception is cast to RuntimeException and rethrown to the caller of
        // onMethodCall.
        if (e instanceof CameraAccessException) {
            String message = e.getMessage();
            result.error(H77eed220._se_v1("").intern(), message, null);
            return;
        }

        throw (RuntimeException)e;
    }


    /**
     * Reads two string arguments, creates a surface texture and an event channel keyed by the
     * texture's id, then builds the camera and passes result to its x, so this method sends no
     * reply itself.
     */
    public final void startCamera(MethodCall call, MethodChannel.Result result) throws CameraAccessException {
        String cameraName = (String)call.argument(H77eed220._se_v1("").intern());
        String resolutionPreset = (String)call.argument(H77eed220._se_v1("").intern());
        TextureRegistry.SurfaceTextureEntry textureEntry = this.textureRegistry.createSurfaceTexture();
        CameraEventChannel cameraEventChannel = new CameraEventChannel(this.messenger, textureEntry.id());
        this.camera = new RScanCamera(this.activity, textureEntry, cameraEventChannel, cameraName, resolutionPreset);
        this.camera.x(result);
    }
}
