/*
 * Flutter plugin that answers two method-channel calls: one starts an activity for a URI built
 * from a package name, the other starts an activity for a local file through a FileProvider
 * content URI. The application Context comes from the engine binding and the Activity from the
 * activity binding, and both handlers use the Activity, so calls need an attached Activity.
 * requestInstall stores the file and Result as pending, installApk clears them when it finishes,
 * and onActivityResult passes the stored pair back to requestInstall.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class ApkInstallPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
        PluginRegistry.ActivityResultListener {

    public Context context;
    public Activity activity;
    public MethodChannel channel;
    /**
     * Set by requestInstall and reset to null by installApk before it returns, together with
     * pendingResult.
     */
    public File pendingFile;
    public MethodChannel.Result pendingResult;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        setupChannel(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The handler is removed before the channel is dropped, so no later call reaches this
        // instance.
        context = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        setActivity(binding.getActivity());
        binding.addActivityResultListener(getActivityResultListener());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {}

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
        binding.removeActivityResultListener(getActivityResultListener());
        binding.addActivityResultListener(getActivityResultListener());
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method.equals(StringDecoder._se_v1("").intern())) {
            String uri = (String) call.argument(StringDecoder._se_v1("").intern());
            // A null argument makes openAppSettings fall back to the host activity's own package
            // name.
            openAppSettings(activity, uri);
            result.success(true);
            return;
        }
        String installMethod = StringDecoder._se_v1("").intern();
        if (method.equals(installMethod)) {
            String url = (String) call.argument(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(url)) {
                // requestInstall answers the Result itself: false for a missing or empty file,
                // true once the activity is started.
                requestInstall(new File(url), result);
                return;
            }
            result.error(installMethod, StringDecoder._se_v1("").intern(), null);
            return;
        }
        result.notImplemented();
    }

    public final void setActivity(Activity flutterActivity) {
        this.activity = flutterActivity;
    }

    public final void setupChannel(Context applicationContext, BinaryMessenger binaryMessenger) {
        context = applicationContext;
        // Must run before calls arrive; the Context saved here is the one installApk uses for the
        // FileProvider authority.
        channel = new MethodChannel(binaryMessenger, StringDecoder._se_v1("").intern());
        channel.setMethodCallHandler(this);
    }

    public final PluginRegistry.ActivityResultListener getActivityResultListener() {
        return this;
    }

    public final void openAppSettings(Activity activity, String packageName) {
        if (packageName == null) {
            packageName = activity.getPackageName();
        }
        // The URI is a fixed StringDecoder prefix followed directly by the package name, with no
        // separator added here.
        Uri packageUri = Uri.parse(StringDecoder._se_v1("").intern() + packageName);
        Intent intent = new Intent(StringDecoder._se_v1("").intern(), packageUri);
        intent.addFlags(1208483840);
        activity.startActivity(intent);
    }

    public final void installApk(final File file, final MethodChannel.Result result) {
        // Null, missing and zero-length files are rejected before any URI is built, and the
        // Result, if given, gets false.
        if (file == null || !file.exists() || file.length() <= 0) {
            if (result != null) {
                result.success(false);
            }
        } else {
            final Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the receiving activity read the content URI without access to the file path
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the app package name plus a fixed suffix; getUriForFile needs that
            // authority configured to cover the file's location.
            intent.setDataAndType(
                FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder._se_v1("").intern(), file),
                StringDecoder._se_v1("").intern()
            );
            activity.startActivity(intent);
            if (result != null) {
                result.success(true);
            }
        }
        // Pending state is cleared on both branches.
        pendingFile = null;
        pendingResult = null;
    }

    public final void requestInstall(File file, MethodChannel.Result result) {
        pendingFile = file;
        pendingResult = result;
        installApk(file, result);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10086 with result code -1 (RESULT_OK) is handled; anything else
        // returns false and is left to other listeners.
        if (requestCode != 10086 || resultCode != -1) {
            return false;
        }
        requestInstall(pendingFile, pendingResult);
        return true;
    }
}
