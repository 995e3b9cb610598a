// Stand-in for the getui Flutter plugin's message service (outside code, not served): the app's subclass
// of the SDK's GTIntentService; it hands the SDK's messages to the plugin, which keeps them for the Dart side.
package com.getui.getuiflut;

import android.content.Context;
import android.os.Bundle;

import com.igexin.sdk.GTIntentService;

public class FlutterIntentService extends GTIntentService {
    @Override
    public void onReceiveMessageData(Context context, Bundle message) {
        GetuiflutPlugin.toDart.add(message);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        GetuiflutPlugin.online = online;
    }
}
