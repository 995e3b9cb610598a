package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

/** The QR-scan plugin: once an activity is there, RScanMethodHandler answers its channel. */
public final class ThirdPluginBeforeSharedPreferences implements FlutterPlugin, ActivityAware {
    public FlutterPlugin.FlutterPluginBinding engine;
    public RScanMethodHandler handler;
    /** Listeners for the camera permission's answer. */
    public final List<PermissionHelper.ResultListener> permissionListeners = new ArrayList<>();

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
        handler = new RScanMethodHandler(binding.getActivity(), engine.getBinaryMessenger(), new PermissionHelper(),
                permissionListeners::add, engine.getTextureRegistry());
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
        handler = null;
    }
}
