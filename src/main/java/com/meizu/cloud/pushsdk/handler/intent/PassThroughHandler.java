/*
 * Delivers pass-through push messages to the app callback: isMatch picks the intent by a fixed
 * action and message type, parseIntent reads a MessageV3 from its extras, and handle forwards it
 * to the callback's onMessage. Unlike the click handler, it starts no activity, uploads no
 * statistics and does not call onMessageHandled.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class PassThroughHandler extends AbstractMessageHandler {

    public PassThroughHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        return 131072;
    }

    public void handleMessage(MessageV3 message, NotificationCallback callback) {
        // Nothing happens when there is no callback or the message is null. The
        // NotificationCallback argument is not used.
        if(getCallback() != null && message != null)
            getCallback().onMessage(getContext(), MzPushMessage.fromMessageV3(message));
    }

    @Override
    public void handle(Object message, NotificationCallback callback) {
        handleMessage((MessageV3) message, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String strAction = intent.getAction();
        // Returns true only for one fixed action combined with one fixed message type.
        if(StringDecoder.decode("").intern().equals(strAction)) {
            String strType = getMessageType(intent);
            if(StringDecoder.decode("").intern().equals(strType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getMessageFromIntent(intent);
    }

    public MessageV3 getMessageFromIntent(Intent intent) {
        String messageString = intent.getStringExtra(StringDecoder.decode("").intern());
        // A non-empty JSON string extra is parsed. Otherwise the parcelable extra is returned,
        // which is null when the intent has none.
        if(!TextUtils.isEmpty(messageString)) {
            return MessageParser.parse(messageString);
        }else {
            return intent.getParcelableExtra(StringDecoder.decode("").intern());
        }
    }
}
