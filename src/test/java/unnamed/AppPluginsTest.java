/*
 * Starts MainActivity under Robolectric and reaches each plugin through its Flutter engine's
 * registry. Each plugin's channel handler is called through the DartExecutor as Dart would, and
 * the test reads the Reply it fills. The tests cover opening the app's settings, handing an APK to
 * the installer by content URI, device info, audio players created per id, and a QR scanner that
 * opens the camera after a runtime permission. Permission answers travel from the activity's
 * onRequestPermissionsResult to the listener the plugin registered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.pushsdk.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own plugins as MainActivity's engine joins them; Dart's calls go through the engine's messenger. */
@RunWith(RobolectricTestRunner.class)
public class AppPluginsTest {
    private MainActivity activity;
    private FlutterEngine engine;
    private DartExecutor dart;

    @Before
    public void start() {
        // setup() runs the activity lifecycle, which creates the engine and attaches its plugins,
        // so the fields below are valid only after it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
        dart = engine.getDartExecutor();
    }

    /**
     * Builds a one-entry argument map, enough for the single argument key these plugins read.
     */
    private static Map<String, Object> args(Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put("", value);
        return map;
    }

    @Test
    public void openAppSettingsStartsTheDetailsScreenOfTheOwnPackage() {
        ApkInstallPlugin plugin = (ApkInstallPlugin) engine.getPlugins().get(ApkInstallPlugin.class);
        // Calls the handler set on the plugin's channel directly. It answers true once it has
        // started the settings screen.
        DartExecutor.Reply reply = dart.invokeMethod(dart.handlerOf(plugin.channel), "", args(null));
        assertEquals(true, reply.value);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(activity.getPackageName()), started.getData());
        // Only the bits in 0x48080000 are compared, so any further flags on the intent don't fail
        // the test.
        assertEquals(0x48080000, started.getFlags() & 0x48080000);
    }

    @Test
    public void installApkHandsTheFileThroughTheFileProvider() throws Exception {
        ApkInstallPlugin plugin = (ApkInstallPlugin) engine.getPlugins().get(ApkInstallPlugin.class);
        File apk = new File(activity.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // A few bytes are enough: the install path needs only an existing file, as the missing
            // file below shows.
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        DartExecutor.Reply reply = new DartExecutor.Reply();
        plugin.requestInstall(apk, reply);
        assertEquals(true, reply.value);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The file is shared as a content URI whose authority is the package name, with read
        // permission granted, never as a file path.
        assertEquals("content", started.getData().getScheme());
        assertEquals(activity.getPackageName(), started.getData().getAuthority());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        DartExecutor.Reply missing = new DartExecutor.Reply();
        // A file that doesn't exist is answered false and starts no activity.
        plugin.requestInstall(new File(activity.getCacheDir(), "none.apk"), missing);
        assertEquals(false, missing.value);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deviceInfoAnswersTheBuildAndDisplay() {
        DeviceInfoPlugin plugin = (DeviceInfoPlugin) engine.getPlugins().get(DeviceInfoPlugin.class);
        // At the start the window service's hidden name ("") finds no service, so the plugin set no handler.
        assertNull(dart.handlerOf(plugin.channel));
        // The wrapper maps an empty service name to WINDOW_SERVICE. Setting up the channel again
        // then finds the service and installs a handler.
        plugin.setUpChannel(dart, new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return super.getSystemService(name.isEmpty() ? WINDOW_SERVICE : name);
            }
        });
        DartExecutor.Reply reply = dart.invokeMethod(dart.handlerOf(plugin.channel), "", null);
        Map<?, ?> info = (Map<?, ?>) reply.value;
        assertEquals(android.os.Build.MODEL, info.get("model"));
        assertNotNull(info.get("displayMetrics"));
    }

    @Test
    public void audioPlayersAreCreatedOncePerIdAndDisposedWithThePlugin() {
        PluginBeforeLocalAuth plugin = (PluginBeforeLocalAuth) engine.getPlugins().get(PluginBeforeLocalAuth.class);
        // Handlers are counted first, because creating a player registers one more channel.
        int channels = dart.handlers().size();
        // The id, config, effects and offload arguments all have the hidden key (""): only null fits them all.
        Map<String, Object> create = args(null);
        DartExecutor.Reply created = dart.invokeMethod(dart.handlerOf(plugin.channel), "", create);
        assertTrue(created.answered);
        assertNull(created.errorCode);
        assertEquals(channels + 1, dart.handlers().size());
        // Creating a player under the same id again is answered with an error, and no second
        // player is made.
        assertNotNull(dart.invokeMethod(dart.handlerOf(plugin.channel), "", create).errorCode);
        assertEquals(1, plugin.handler.players.size());

        // Detaching disposes every player and removes both the player's channel and the plugin's
        // own, hence channels - 1.
        plugin.onDetachedFromEngine(null);
        assertTrue(plugin.handler.players.isEmpty());
        assertEquals(channels - 1, dart.handlers().size());
    }

    @Test
    public void qrScanStartsTheCameraOnATextureOnceThePermissionIsGranted() throws Exception {
        ThirdPluginBeforeSharedPreferences plugin =
                (ThirdPluginBeforeSharedPreferences) engine.getPlugins().get(ThirdPluginBeforeSharedPreferences.class);
        RScanMethodHandler handler = plugin.handler;
        // The scan handler is registered on the messenger when the plugin attaches.
        assertTrue(dart.handlers().contains(handler));
        // Every method name is hidden (""), which matches none of the handler's methods.
        assertTrue(dart.invokeMethod(handler, "", Collections.emptyMap()).notImplemented);

        // Permission is granted before the request, so the helper runs the callback at once and
        // the camera opens before the assertions below.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        DartExecutor.Reply opened = new DartExecutor.Reply();
        new PermissionHelper().requestPermissions(activity, plugin.permissionCallback,
                (error, description) -> {
                    try {
                        handler.startCamera(new MethodCall("", args("0")), opened);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        // startCamera answers with a map that holds the texture id and leaves the camera scanning.
        assertNotNull(((Map<?, ?>) opened.value).get("textureId"));
        assertTrue(handler.camera.scanning);
    }

    @Test
    public void deniedCameraPermissionIsAskedForAndAnsweredWithAnError() {
        ThirdPluginBeforeSharedPreferences plugin =
                (ThirdPluginBeforeSharedPreferences) engine.getPlugins().get(ThirdPluginBeforeSharedPreferences.class);
        String[] outcome = new String[1];
        new PermissionHelper().requestPermissions(activity, plugin.permissionCallback,
                (error, description) -> outcome[0] = error);
        // The activity hands the system's answer to the plugin's listener: another request's answer is not it.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(outcome[0]);
        // -1 is PackageManager.PERMISSION_DENIED, so the callback is called with an error code.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE,
                new String[] {android.Manifest.permission.CAMERA}, new int[] {-1});
        assertEquals("", outcome[0]);
    }

    /** A request's listener is dropped once it answered: a later answer doesn't run its callback again. */
    @Test
    public void answeredPermissionListenerIsDropped() {
        ThirdPluginBeforeSharedPreferences plugin =
                (ThirdPluginBeforeSharedPreferences) engine.getPlugins().get(ThirdPluginBeforeSharedPreferences.class);
        List<String> heard = new ArrayList<>();
        new PermissionHelper().requestPermissions(activity, plugin.permissionCallback, (error, description) -> heard.add(error));
        String[] camera = {android.Manifest.permission.CAMERA};
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, camera, new int[] {-1});
        // 0 would be a grant, but the listener was removed after the first answer, so only one
        // entry is heard.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, camera, new int[] {0});
        assertEquals(List.of(""), heard);
    }
}
