/*
 * Handles the intent produced when a push notification is tapped: isMatch selects the intent by
 * action and message type, parseIntent turns its extras into a MessageV3, and handle runs the
 * click. A click first starts the activity built from the message's click type, then notifies the
 * app callback, then uploads delivery statistics, and finally calls onMessageHandled. Parsing
 * prefers a JSON string extra and falls back to a parcelable or serialized message stored under
 * one shared key. Every intent that gets built carries a statistics parameter string made from the
 * message's task id.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.handler.model.StatsReport;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogUploader;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.Iterator;
import java.util.Map;

public class NotificationClickHandler extends AbstractMessageHandler {

    /**
     * Kept alongside the base class's context so that onMessageHandled receives the same context
     * given to the constructor.
     */
    private Context context;

    public NotificationClickHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
        this.context = context;
    }

    @Override
    public int getType() {
        return 64;
    }

    public void handleMessage(MessageV3 message, NotificationCallback callback) {
        if(message == null)
            return;
        // The activity is started before the callback and the stats upload. A failed launch is
        // only logged, and the remaining steps still run.
        startClickAction(message);
        // The app callback fires only when both title and content are non-empty. A message missing
        // either is still launched, reported and marked handled.
        if(!TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(message.getContent())) {
            if(getCallback() != null)
                getCallback().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(message));
        }
        reportMessage(message);
        onMessageHandled(context, message);
    }

    @Override
    public void handle(Object message, NotificationCallback callback) {
        handleMessage((MessageV3) message, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String action = intent.getAction();
        // Matches only when the action equals one fixed constant and the message type read from
        // the intent equals another. Every other combination yields false.
        if(StringDecoder.decode("").intern().equals(action)) {
            String type = getMessageType(intent);
            if(StringDecoder.decode("").intern().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean verifyMessage(Object message, String key) {
        return checkMessage((MessageV3) message, key);
    }

    @Override
    public void reportMessage(Object message) {
        reportMessageStats((MessageV3) message);
    }

    public boolean checkMessage(MessageV3 message, String pushServiceToken) {
        return isMessageValid(message, pushServiceToken);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getMessageFromIntent(intent);
    }

    public void reportMessageStats(MessageV3 message) {
        String deviceId = message.getDeviceId();
        // When the message carries no device id, getDeviceId is asked for one without an intent.
        if(TextUtils.isEmpty(message.getDeviceId())) {
            deviceId = getDeviceId((Intent) null);
        }
        LogUploader.upload(getContext(), message.getUploadDataPackageName(), deviceId, message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 getMessageFromIntent(Intent intent) {
        MessageV3 messageV3 = null;
        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // A non-empty JSON string extra wins. Only an absent or empty one sends parsing to the
        // parcelable or serialized fallback.
        String strMessage = intent.getStringExtra(StringDecoder.decode("").intern());
        if(!TextUtils.isEmpty(strMessage)) {
            messageV3 = parseMessageJson(strMessage);
        }else {
            messageV3 = readMessageFromIntent(intent);
        }
        return messageV3;
    }

    private MessageV3 parseMessageJson(String messageString) {
        return MessageParser.parse(messageString);
    }

    // Uses the parcelable message if present, otherwise rebuilds it from the serialized MPushMessage
    private MessageV3 readMessageFromIntent(Intent intent) {
        String fallbackLog = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        String messageKey = StringDecoder.decode("").intern();
        MessageV3 messageV3;
        try {
            try {
                // A non-null parcelable is returned at once. A null result, or an Exception while
                // reading it, falls through to the serialized path below.
                messageV3 = intent.getParcelableExtra(messageKey);
                if(messageV3 != null) {
                    return messageV3;
                }
            }catch (Exception e) {
                DebugLogger.e(tag, StringDecoder.decode("").intern());
            }
        }catch (Throwable e) {
            DebugLogger.e(tag, fallbackLog);
            // For a Throwable that is not an Exception, the serialized message is still parsed,
            // but the result is dropped and the original error propagates.
            MPushMessage pushMessage = (MPushMessage) intent.getSerializableExtra(messageKey);
            MessageV3.parse(getPackageName(intent), getDeviceId(intent), pushMessage.getTaskId(), pushMessage);
            throw e;
        }
        DebugLogger.e(tag, fallbackLog);
        // The extra under the same key is read as a serialized MPushMessage. It is converted using
        // the intent's package name and device id, with the task id taken from the MPushMessage
        // itself.
        MPushMessage pushMessage = (MPushMessage) intent.getSerializableExtra(messageKey);
        messageV3 = MessageV3.parse(getPackageName(intent), getDeviceId(intent), pushMessage.getTaskId(), pushMessage);
        return messageV3;
    }

    private void startClickAction(final MessageV3 message) {
        // Binding happens even when buildIntent later returns null, for example for click type 3.
        PackageUtils.bindPackage(getContext(), message.getPackageName(), 0);
        Intent clickActionIntent = this.buildIntent(getContext(), message);
        if(clickActionIntent != null) {
            clickActionIntent.addFlags(268435456);

            try {
                // Failures from startActivity, such as no matching activity, are caught and logged
                // with the exception message, so handleMessage continues.
                getContext().startActivity(clickActionIntent);
            }catch (Exception e) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
            }
        }
    }

    private Intent buildIntent(Context context, MessageV3 message) {
        Intent intentAction = null;
        String uriPackageName = message.getUriPackageName();
        // The target package falls back to the upload-data package when no URI package is set.
        // Types 0 and 1 use this resolved name, while type 2 uses only the raw URI package.
        if(TextUtils.isEmpty(uriPackageName)) {
            uriPackageName = message.getUploadDataPackageName();
        }
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + uriPackageName);
        // Type 0 opens the package's launch intent. If the package has none,
        // getLaunchIntentForPackage returns null and nothing is launched or tagged.
        if(message.getClickType() == 0) {
            intentAction = context.getPackageManager().getLaunchIntentForPackage(uriPackageName);
            if(intentAction != null && message.getParamsMap() != null) {
                for(Map.Entry<String, String> entry : message.getParamsMap().entrySet()) {
                    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + (String)entry.getKey() + StringDecoder.decode("").intern() + (String)entry.getValue());
                    // Entries with an empty key or value are skipped; for example, params {a=1,
                    // b=} add only extra a.
                    if(!TextUtils.isEmpty((CharSequence)entry.getKey()) && !TextUtils.isEmpty((CharSequence)entry.getValue())) {
                        String extraValue = (String)entry.getValue();
                        intentAction.putExtra((String) entry.getKey(), extraValue);
                    }
                }
            }
        } else if(1 == message.getClickType()) {
            // Type 1 builds an explicit intent for the message's activity class inside the
            // resolved package, copying the same non-empty params as type 0.
            intentAction = new Intent();
            if(message.getParamsMap() != null) {
                Iterator iterator = message.getParamsMap().entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + (String)entry.getKey() + StringDecoder.decode("").intern()+ (String)entry.getValue());
                    if(!TextUtils.isEmpty((CharSequence)entry.getKey()) && !TextUtils.isEmpty((CharSequence)entry.getValue())) {
                        String extraValue = (String)entry.getValue();
                        intentAction.putExtra((String)entry.getKey(), extraValue);
                    }
                }
            }
            intentAction.setClassName(uriPackageName, message.getActivity());
            DebugLogger.i(StringDecoder.decode("").intern(), intentAction.toUri(Intent.URI_INTENT_SCHEME));
        } else if(2 == message.getClickType()) {
            // Type 2 wraps the web URL in an intent with a fixed action. When a URI package is
            // given, the intent is limited to that package; otherwise the system picks a handler.
            Uri uri = Uri.parse(message.getWebUrl());
            intentAction = new Intent(StringDecoder.decode("").intern(), uri);
            String packageName = message.getUriPackageName();
            if(!TextUtils.isEmpty(packageName)) {
                intentAction.setPackage(packageName);
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()+ packageName);
            }
        } else if(3 == message.getClickType()) {
            // Type 3 only logs. It, like any unlisted click type, leaves the intent null, so
            // nothing is launched.
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        if(intentAction != null) {
            // Any built intent gets a parameter string from a StatsReport that carries only the
            // task id.
            String pushStatisticsRawDataParams = StatsReport.newBuilder().setMessageId(message.getTaskId()).build().toParams();
            intentAction.putExtra(StringDecoder.decode("").intern(), pushStatisticsRawDataParams);
        }
        return intentAction;
    }

}
