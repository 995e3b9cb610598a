/*
 * Checks the camera permission and, if it is already granted, reports success at once through
 * Callback with two nulls. Otherwise it registers a ResultListener through PermissionCallback and
 * then asks the activity. The answer for REQUEST_CODE is routed back to the same Callback: nulls
 * when granted, an error code and description when denied.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.H77eed220;

/** Asks for the camera permission and tells the caller: no error code when it is granted. */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 9796;

    /** Where the helper leaves a listener for the activity's permission answer. */
    public interface PermissionCallback {
        void addListener(ResultListener listener);
    }

    public interface ResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface Callback {
        void onResult(String errorCode, String description);
    }

    public void requestPermissions(Activity activity, PermissionCallback permissionCallback, Callback callback) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(null, null);
            return;
        }
        // The listener is registered before the request is made, so it is in place when the answer
        // arrives.
        permissionCallback.addListener((requestCode, permissions, grantResults) -> {
            // Returning false leaves answers for other request codes to other listeners; true
            // marks this answer as handled.
            if (requestCode != REQUEST_CODE) {
                return false;
            }
            // An empty result array, which Android delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onResult(null, null);
            } else {
                callback.onResult(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern());
            }
            return true;
        });
        activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CODE);
    }
}
