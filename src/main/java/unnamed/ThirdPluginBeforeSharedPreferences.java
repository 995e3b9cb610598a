/*
 * Keeps the engine binding from engine attach and, on each activity attach, builds an
 * RScanMethodHandler. The handler gets the activity, the engine's messenger and texture registry,
 * a PermissionHelper and a callback that registers permission listeners on that activity binding.
 * onAttachedToEngine must run before onAttachedToActivity, because engine is read there.
 * Config-change detach and reattach go through the full detach and attach paths, so each reattach
 * makes a new handler and a new callback.
 */
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

/** The QR-scan plugin: once an activity is there, RScanMethodHandler answers its channel. */
public final class ThirdPluginBeforeSharedPreferences implements FlutterPlugin, ActivityAware {
    /**
     * Set on engine attach and cleared on engine detach; between those, activity attach reads its
     * messenger and texture registry.
     */
    public FlutterPlugin.FlutterPluginBinding engine;
    public RScanMethodHandler handler;
    /** Leaves the camera permission's listener with the activity, which hands it the answer; once answered, it is dropped. */
    public PermissionHelper.PermissionCallback permissionCallback;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        engine = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        engine = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Each call wraps the given listener in its own result listener. That wrapper removes
        // itself once the inner listener returns true, so a listener that answers false stays
        // registered for later results.
        permissionCallback = listener -> binding.addRequestPermissionsResultListener(new PluginRegistry.RequestPermissionsResultListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                boolean answered = listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
                if (answered) {
                    binding.removeRequestPermissionsResultListener(this);
                }
                return answered;
            }
        });
        // permissionCallback has to be assigned first, because the handler is built with it.
        handler = new RScanMethodHandler(binding.getActivity(), engine.getBinaryMessenger(), new PermissionHelper(),
                permissionCallback, engine.getTextureRegistry());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Only the handler reference goes; the activity binding still holds any permission
        // listeners added earlier until they answer true.
        handler = null;
    }
}
