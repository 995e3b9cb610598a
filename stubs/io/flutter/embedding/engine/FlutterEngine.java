// Stand-in for the Flutter engine (host code, not served): a plugin registry that attaches each plugin
// to the application context, the Dart side's messenger and a texture registry, and to the activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Flutter's engine, this one has no destroy, so no plugin is ever sent
 * onDetachedFromEngine, and its plugin binding holds only the context, messenger and textures.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;

    public FlutterEngine(Context context) {
        plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor, new Textures()));
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public static class Plugins implements PluginRegistry {
        private final Map<Class<?>, FlutterPlugin> added = new LinkedHashMap<>();
        private final FlutterPlugin.FlutterPluginBinding binding;
        private ActivityBinding activityBinding;

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        @Override
        public void add(FlutterPlugin plugin) {
            if (added.containsKey(plugin.getClass())) {
                return;
            }
            added.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return added.get(pluginClass);
        }

        public List<FlutterPlugin> all() {
            return new ArrayList<>(added.values());
        }

        public void attachToActivity(Activity activity) {
            activityBinding = new ActivityBinding(activity);
            for (FlutterPlugin plugin : all()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        public void detachFromActivity() {
            for (FlutterPlugin plugin : all()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activityBinding = null;
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            if (activityBinding != null) {
                for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener : new ArrayList<>(activityBinding.listeners)) {
                    handled |= listener.onActivityResult(requestCode, resultCode, data);
                }
            }
            return handled;
        }

        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean handled = false;
            if (activityBinding != null) {
                for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener : new ArrayList<>(activityBinding.permissionListeners)) {
                    handled |= listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
            return handled;
        }
    }

    static class ActivityBinding implements ActivityPluginBinding {
        final Activity activity;
        /**
         * These are lists, where Flutter's binding keeps sets: a listener added twice is called
         * twice, and one remove drops only one copy.
         */
        final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();

        ActivityBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void addRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.remove(listener);
        }
    }

    static class Textures implements TextureRegistry {
        private long nextId;

        @Override
        public SurfaceTextureEntry createSurfaceTexture() {
            final long id = nextId++;
            return new SurfaceTextureEntry() {
                private SurfaceTexture texture;

                @Override
                public long id() {
                    return id;
                }

                @Override
                public SurfaceTexture surfaceTexture() {
                    // The SurfaceTexture is made on first request, not when the entry is created
                    // as in Flutter, and these entries offer no release.
                    if (texture == null) {
                        texture = new SurfaceTexture((int) id);
                    }
                    return texture;
                }
            };
        }
    }
}
