/*
 * Serves a single method on a Flutter channel and answers any other method name with
 * notImplemented. For the supported call it builds one map and sends it in a single success reply.
 * The map holds android.os.Build fields, a nested version map, the names of the system features
 * the PackageManager reports, and the real display size and density from the WindowManager.
 */
package unnamed;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers the device-info channel with the build, the system features and the display size. */
public final class DeviceInfoHandler implements MethodChannel.MethodCallHandler {
    public final PackageManager packageManager;
    public final WindowManager windowManager;

    public DeviceInfoHandler(PackageManager packageManager, WindowManager windowManager) {
        this.packageManager = packageManager;
        this.windowManager = windowManager;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The expected method name comes from StringDecoder. A call with any other name gets
        // notImplemented, and no device data is gathered.
        if (!call.method.equals(StringDecoder.decode("").intern())) {
            result.notImplemented();
            return;
        }
        Map<String, Object> build = new HashMap<>();
        build.put("board", Build.BOARD);
        build.put("bootloader", Build.BOOTLOADER);
        build.put("brand", Build.BRAND);
        build.put("device", Build.DEVICE);
        build.put("display", Build.DISPLAY);
        build.put("fingerprint", Build.FINGERPRINT);
        build.put("hardware", Build.HARDWARE);
        build.put("host", Build.HOST);
        build.put("id", Build.ID);
        build.put("manufacturer", Build.MANUFACTURER);
        build.put("model", Build.MODEL);
        build.put("product", Build.PRODUCT);
        // The ABI arrays are wrapped as lists, keeping Build's order, so the standard codec can
        // send them as Dart lists.
        build.put("supported32BitAbis", Arrays.asList(Build.SUPPORTED_32_BIT_ABIS));
        build.put("supported64BitAbis", Arrays.asList(Build.SUPPORTED_64_BIT_ABIS));
        build.put("supportedAbis", Arrays.asList(Build.SUPPORTED_ABIS));
        build.put("tags", Build.TAGS);
        build.put("type", Build.TYPE);
        build.put("systemFeatures", getSystemFeatures());
        Map<String, Object> version = new HashMap<>();
        version.put("baseOS", Build.VERSION.BASE_OS);
        version.put("previewSdkInt", Build.VERSION.PREVIEW_SDK_INT);
        version.put("securityPatch", Build.VERSION.SECURITY_PATCH);
        version.put("codename", Build.VERSION.CODENAME);
        version.put("incremental", Build.VERSION.INCREMENTAL);
        version.put("release", Build.VERSION.RELEASE);
        version.put("sdkInt", Build.VERSION.SDK_INT);
        build.put("version", version);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including areas taken by system decorations,
        // unlike getMetrics.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        Map<String, Object> display = new HashMap<>();
        // Pixel counts are widened to double, and the float dpi values are also sent by the codec
        // as doubles, so Dart receives all four as double.
        display.put("widthPx", (double) metrics.widthPixels);
        display.put("heightPx", (double) metrics.heightPixels);
        display.put("xDpi", metrics.xdpi);
        display.put("yDpi", metrics.ydpi);
        build.put("displayMetrics", display);
        result.success(build);
    }

    private List<String> getSystemFeatures() {
        List<String> features = new ArrayList<>();
        FeatureInfo[] infos = packageManager.getSystemAvailableFeatures();
        // The array may be null, and entries without a name are left out, so the list holds only
        // named features and may be empty.
        if (infos != null) {
            for (FeatureInfo info : infos) {
                if (info.name != null) {
                    features.add(info.name);
                }
            }
        }
        return features;
    }
}
