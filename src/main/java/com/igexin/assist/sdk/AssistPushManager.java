/*
 * Chooses, once per process, the push channel of the device's maker from Build.MANUFACTURER.
 * Xiaomi, vivo and Meizu each get an anonymous Channel that calls that maker's push SDK, and any
 * other maker gets none. The public register, turnOffPush and setSilentTime calls reach the
 * channel only when it exists and reports support. Xiaomi and Meizu take their app id and key from
 * the manifest meta-data through meta, and vivo's messages and clicks reach the push core through
 * ToPushSdk.
 */
package com.igexin.assist.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.push.core.CoreManager;
import com.vivo.push.PushManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/** The bridge to the push channel of the device's maker; a device without one gets none, and the calls do nothing. */
public final class AssistPushManager {
    /**
     * Made on the first getInstance call, which is when the maker is read.
     */
    private static AssistPushManager instance;
    /** The maker's channel, or null. */
    public AbstractPushManager pushManager;

    private AssistPushManager() {
        // Lower-cased so that any capitalisation of the maker's name matches; any other maker
        // leaves pushManager null.
        String maker = Build.MANUFACTURER.toLowerCase();
        if (maker.equals("xiaomi")) {
            // Xiaomi registers with the app id and key from the meta-data, and it is the only
            // channel that overrides turnOffPush and setSilentTime.
            pushManager = new Channel() {
                @Override
                public void register(Context context) {
                    Bundle meta = meta(context);
                    MiPushClient.registerPush(context, meta.getString(StringDecoder._se_v1("").intern()),
                            meta.getString(StringDecoder._se_v1("").intern()));
                }

                @Override
                public void turnOffPush(Context context) {
                    MiPushClient.disablePush(context);
                }

                @Override
                public void setSilentTime(Context context, int startHour, int hours) {
                    // the channel takes the hours in which it shows pushes: those outside the silent ones
                    int end = (startHour + hours) % 24;
                    // Example: silent from 22 for 8 hours gives an end of 6, so pushes are
                    // accepted from 6:00 to 22:00. The modulo wraps a start of 20 plus 4 hours to
                    // 0.
                    MiPushClient.setAcceptTime(context, end, 0, startHour, 0, null);
                }
            };
        } else if (maker.equals("vivo")) {
            // vivo overrides only register, so turnOffPush and setSilentTime fall through to the
            // base class's empty methods.
            pushManager = new Channel() {
                @Override
                public void register(Context context) {
                    PushManager.getInstance().initialize(context, new ToPushSdk());
                }
            };
        } else if (maker.equals("meizu")) {
            pushManager = new Channel() {
                @Override
                public void register(Context context) {
                    // Like Xiaomi, Meizu reads its id and key from the meta-data; a missing entry
                    // is passed as null.
                    Bundle meta = meta(context);
                    com.meizu.cloud.pushsdk.PushManager.register(context, meta.getString(StringDecoder._se_v1("").intern()),
                            meta.getString(StringDecoder._se_v1("").intern()));
                }
            };
        }
    }

    public static synchronized AssistPushManager getInstance() {
        if (instance == null) {
            instance = new AssistPushManager();
        }
        return instance;
    }

    /** The push core's start joins the app to the maker's channel. */
    public void register(Context context) {
        // Does nothing on a device without a channel.
        if (pushManager != null && pushManager.isSupport()) {
            pushManager.register(context);
        }
    }

    public void turnOffPush(Context context) {
        if (pushManager != null && pushManager.isSupport()) {
            pushManager.turnOffPush(context);
        }
    }

    public void setSilentTime(Context context, int startHour, int hours) {
        if (pushManager != null && pushManager.isSupport()) {
            pushManager.setSilentTime(context, startHour, hours);
        }
    }

    /** The app's manifest meta-data, where it keeps a channel's app id and key. */
    static Bundle meta(Context context) {
        try {
            // metaData is null when the manifest declares none. That case and a missing package
            // both give an empty Bundle, so a caller's getString returns null instead of throwing.
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                return meta;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new Bundle();
    }

    /** A channel of the maker this device is from. */
    private abstract static class Channel extends AbstractPushManager {
        @Override
        public boolean isSupport() {
            // Every maker's channel reports itself supported, so the null check alone decides
            // whether calls go through.
            return true;
        }

        @Override
        public String getBrandCode() {
            return StringDecoder._se_v1("").intern();
        }
    }

    /** The channel's data messages and clicks go on to the app as the push SDK's own. */
    static final class ToPushSdk implements PushMessageCallback {
        @Override
        public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
            return false;
        }

        @Override
        public boolean isAllowNet(Context context) {
            return true;
        }

        @Override
        public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
            // A vivo data message reaches the push core with its numeric id as text, its content
            // and the app's package name.
            CoreManager.getInstance().forward(null, String.valueOf(message.getMsgId()), message.getMessage(), context.getPackageName());
        }

        @Override
        public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
            // A click is reported to the push core by message id only.
            CoreManager.getInstance().sendAction(null, String.valueOf(message.getMsgId()), null, null);
        }

        @Override
        public void onSubscribeResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        }

        @Override
        public void onUnsubscribeResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        }
    }
}
