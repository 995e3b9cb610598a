/*
 * Connects a Flutter engine to a DeviceInfoHandler over a MethodChannel. On attach,
 * onAttachedToEngine takes the binding's messenger and application context and passes them to
 * setUpChannel. setUpChannel builds the channel, fetches the package manager and a window manager
 * service, and installs the handler. On detach the handler is removed from the same channel, so
 * attach has to run before detach.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public final class DeviceInfoPlugin implements FlutterPlugin {
    /**
     * Null until setUpChannel runs; setUpChannel and the detach path both read it back and check
     * it for null before use.
     */
    public MethodChannel channel;

    public final void setUpChannel(BinaryMessenger binaryMessenger, Context context) {
        this.channel = new MethodChannel(binaryMessenger, StringDecoder.decode("").intern());
        PackageManager packageManager = context.getPackageManager();
        Preconditions.checkNotNull(packageManager, StringDecoder.decode("").intern());
        // The returned service object is cast to WindowManager below, so a service of any other
        // type fails there with a ClassCastException.
        Object systemService = context.getSystemService(StringDecoder.decode("").intern());
        Preconditions.checkNotNullState(systemService, StringDecoder.decode("").intern());
        DeviceInfoHandler deviceInfoHandler = new DeviceInfoHandler(packageManager, (WindowManager) systemService);
        MethodChannel methodChannel = this.channel;
        if (methodChannel == null) {
            Preconditions.throwUninitializedPropertyAccess(StringDecoder.decode("").intern());
            methodChannel = null;
        }
        methodChannel.setMethodCallHandler(deviceInfoHandler);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Preconditions.checkParameterIsNotNull(flutterPluginBinding, StringDecoder.decode("").intern());
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        Preconditions.checkNotNull(binaryMessenger, StringDecoder.decode("").intern());
        Context applicationContext = flutterPluginBinding.getApplicationContext();
        Preconditions.checkNotNull(applicationContext, StringDecoder.decode("").intern());
        setUpChannel(binaryMessenger, applicationContext);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Preconditions.checkParameterIsNotNull(flutterPluginBinding, StringDecoder.decode("").intern());
        MethodChannel methodChannel = this.channel;
        if (methodChannel == null) {
            Preconditions.throwUninitializedPropertyAccess(StringDecoder.decode("").intern());
            methodChannel = null;
        }
        // Passing null unregisters the handler, so calls that arrive on this channel afterwards
        // are no longer dispatched to DeviceInfoHandler.
        methodChannel.setMethodCallHandler(null);
    }
}
