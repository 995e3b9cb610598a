/*
 * Attaches a fixed series of Flutter plugins to one engine, one at a time, in the order they are
 * written. Each plugin is built and passed to the engine's plugin registry inside its own try
 * block. A plugin whose constructor or attachment throws an Exception is logged and skipped, and
 * the registrations after it still run. One tag string is produced by StringDecoder._se_v1 at the
 * start and shared by every failure log. Each failure message is produced only inside its own
 * catch block.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.Log;

/**
 * Registers each plugin with the engine, logging any plugin that fails to register.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";
  public static void registerWith(io.flutter.embedding.engine.FlutterEngine flutterEngine) {
    // This value is computed and interned once and then reused as the log tag by every catch block
    // below, so all registration failures appear under the same tag.
    String t = StringDecoder._se_v1("").intern();
    // Adding a plugin to the registry attaches it to the engine straight away. Each plugin is
    // therefore live before the next one is constructed. Reordering these blocks changes which
    // plugins are already attached when a later one starts.
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeApkInstall());
    } catch (Exception e) {
      // The message string is produced only on this failure path, so a successful registration
      // never calls StringDecoder for it. Passing the exception as the third argument sends its
      // stack trace to the log along with the message.
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Only Exception is caught. An Error, such as NoClassDefFoundError when a plugin class
      // cannot be loaded, escapes registerWith and skips every registration after this point.
      flutterEngine.getPlugins().add(new unnamed.ApkInstallPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeCamera());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // For example, if constructing the camera plugin throws an IllegalStateException, one entry
      // is logged under t. The block that follows still runs, so the plugins just before and after
      // the camera plugin stay registered.
      flutterEngine.getPlugins().add(new io.flutter.plugins.camera.CameraPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterCamera());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.DeviceInfoPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterDeviceInfo());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeFilePicker());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.mr.flutter.plugin.filepicker.FilePickerPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterFilePicker());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new de.julianassmann.flutter_background.FlutterBackgroundPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterBackground());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeInAppWebView());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterInAppWebView());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterLocalNotifications());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The live alert plugin and the SDK plugin below each have their own guard. A failure in
      // either one leaves the other attached.
      flutterEngine.getPlugins().add(new io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.cloudwebrtc.webrtc.FlutterWebRTCPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.getui.getuiflut.GetuiflutPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterGetui());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeImagePicker());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.imagepicker.ImagePickerPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterImagePicker());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeLocalAuth());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.localauth.LocalAuthPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.alexmiller.map_launcher.MapLauncherPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterMapLauncher());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforePathProvider());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.pathprovider.PathProviderPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterPathProvider());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The four registrations from PluginAfterPathProvider through FourthPluginAfterPathProvider
      // run strictly one after another. A failure in any one of them does not stop the next.
      flutterEngine.getPlugins().add(new unnamed.SecondPluginAfterPathProvider());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.ThirdPluginAfterPathProvider());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.FourthPluginAfterPathProvider());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // These three are attached in the order written, ThirdPluginBeforeSharedPreferences first,
      // not in the numeric order their names suggest. The shared preferences plugin is attached
      // only after all three have been tried.
      flutterEngine.getPlugins().add(new unnamed.ThirdPluginBeforeSharedPreferences());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.SecondPluginBeforeSharedPreferences());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeSharedPreferences());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Every call builds new plugin objects with new. Calling registerWith twice for the same
      // engine hands the registry a second instance of each class, and the registry alone decides
      // what happens to those.
      flutterEngine.getPlugins().add(new io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterSharedPreferences());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.SecondPluginAfterSharedPreferences());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeUrlLauncher());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.urllauncher.UrlLauncherPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginAfterUrlLauncher());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.PluginBeforeVideoPlayer());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // A failure here, like one anywhere else, is recorded only in the log. The method still
      // moves on to the final registration.
      flutterEngine.getPlugins().add(new io.flutter.plugins.videoplayer.VideoPlayerPlugin());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This is the last registration. After it returns or its failure is logged, registerWith
      // ends without returning anything, so a caller cannot tell from the call how many plugins
      // failed; only the log entries show that.
      flutterEngine.getPlugins().add(new unnamed.PluginAfterVideoPlayer());
    } catch (Exception e) {
      Log.e(t, StringDecoder._se_v1("").intern(), e);
    }
  }
}
