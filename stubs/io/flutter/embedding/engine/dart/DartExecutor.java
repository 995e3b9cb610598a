// Stand-in for the Flutter engine's Dart side (host code, not served): it keeps every method-call
// handler set on it, and sends a MethodCall to one of them as Dart code would, recording the Result.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<MethodChannel, MethodChannel.MethodCallHandler> handlers = new LinkedHashMap<>();

    @Override
    public void setMethodCallHandler(MethodChannel channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public MethodChannel.MethodCallHandler handlerOf(MethodChannel channel) {
        return handlers.get(channel);
    }

    public List<MethodChannel.MethodCallHandler> handlers() {
        return new ArrayList<>(handlers.values());
    }

    /** Sends {@code method} with {@code arguments} to the handler and returns what it answered. */
    public Reply invokeMethod(MethodChannel.MethodCallHandler handler, String method, Object arguments) {
        Reply reply = new Reply();
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** The answer of one call: a value, an error or "not implemented". */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }
}
