package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.MessageReceiver;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/**
 * Hands a request's status to the app's message receiver, as the device push service would: the
 * receive action and method the status handlers compare with, the status under the hidden key.
 */
public class PlatformMessageSender {
    /** The type of the handler that takes register statuses. */
    static final int REGISTER_STATUS = 512;

    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        send(context, packageName, REGISTER_STATUS, status);
    }

    /** No handler of the receiver takes alias statuses: the broadcast carries no handler type. */
    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        send(context, packageName, 0, status);
    }

    private static void send(Context context, String packageName, int type, BasicPushStatus status) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setClassName(packageName, MessageReceiver.class.getName());
        intent.putExtra(MessageReceiver.EXTRA_HANDLER_TYPE, type);
        intent.putExtra(AbstractMessageHandler.EXTRA_METHOD, StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        context.sendBroadcast(intent);
    }
}
