// Stand-in for the Flutter engine's BinaryMessenger (host code, not served): the Dart side's channel end.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps (or with null drops) the handler that Dart's calls on this channel reach. */
    void setMethodCallHandler(MethodChannel channel, MethodChannel.MethodCallHandler handler);
}
