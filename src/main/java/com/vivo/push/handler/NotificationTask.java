/*
 * Handles an incoming notification command in a fixed order. It checks that the app's own package
 * is available, acknowledges the command, checks the local push switch and the payload signature,
 * and then queues a ShowNotificationRunnable on the priority executor. Each refusal is sent to the
 * push manager as a ParamsCommand carrying a numeric code, the command id and, when one is found,
 * the app key. The many static accessors let the runnable and its callback in this package read
 * the task's context, and every one of them returns the same inherited context field. The nested
 * callback interface is how the display step reports success or failure.
 */
package com.vivo.push.handler;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AccountCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.NotifyUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

public final class NotificationTask extends PushBaseHandler {
    public NotificationTask(AbstractPushCommand pushCommand2) {
        super(pushCommand2);
    }

    /**
     * Every get...Context accessor below returns this same field, so callers can use any of them
     * in place of another.
     */
    public static Context getRegistrationContext(NotificationTask task) {
        return task.context;
    }

    public static Context getNotifyContext(NotificationTask task) {
        return task.context;
    }

    public static Context getDispatchContext(NotificationTask task) {
        return task.context;
    }

    public static Context getPackageContext(NotificationTask task) {
        return task.context;
    }

    public static Context getTaskContext(NotificationTask task) {
        return task.context;
    }

    public static Context getClickContext(NotificationTask task) {
        return task.context;
    }

    public static Context getIconContext(NotificationTask task) {
        return task.context;
    }

    public static Context getAlertContext(NotificationTask task) {
        return task.context;
    }

    public static Context getBigPicContext(NotificationTask task) {
        return task.context;
    }

    public static Context getImageContext(NotificationTask task) {
        return task.context;
    }

    public static Context getShowContext(NotificationTask task) {
        return task.context;
    }

    public static Context getCallbackContext(NotificationTask task) {
        return task.context;
    }

    public static Context getMediaContext(NotificationTask task) {
        return task.context;
    }

    public static Context getStatsContext(NotificationTask task) {
        return task.context;
    }

    public static Context getReportContext(NotificationTask task) {
        return task.context;
    }

    public static Context getCoverContext(NotificationTask task) {
        return task.context;
    }

    public static Context getNetworkContext(NotificationTask task) {
        return task.context;
    }

    public static Context getRetryContext(NotificationTask task) {
        return task.context;
    }

    @Override // com.vivo.push.handler.PushBaseHandler
    public final void execute(AbstractPushCommand pushCommand2) {
        // The log tag is computed once and reused by each log call in this method.
        String intern = StringDecoder._se_v1("").intern();
        // A null command is only logged, and nothing is reported back.
        if (pushCommand2 == null) {
            PushLogger.info(intern, "");
            return;
        }
        // The push switch is read before the package check, but it is used only after the
        // acknowledgement has been sent.
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // Any command that is not a NotificationCommand fails this cast with a ClassCastException.
        NotificationCommand notificationCommand = (NotificationCommand) pushCommand2;
        // If the app's own package is not available, code 2101 is sent and the command is never
        // acknowledged.
        if (!PackageUtils.isPackageAvailable(this.context, this.context.getPackageName())) {
            ParamsCommand paramsCommand = new ParamsCommand(2101L);
            HashMap hashMap = new HashMap();
            hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(notificationCommand.getId()));
            String appKey = AppUtil.getAppKey(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appKey)) {
                hashMap.put(StringDecoder._se_v1("").intern(), appKey);
            }
            paramsCommand.setParams(hashMap);
            PushManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        // From this point on, the command is acknowledged with its id whether or not it is shown
        // later.
        AccountCommand accountCommand = new AccountCommand(String.valueOf(notificationCommand.getId()));
        PushManager.getInstance().sendCommand(accountCommand);
        PushLogger.error(intern, StringDecoder._se_v1("").intern() + this.context.getPackageName() + StringDecoder._se_v1("").intern() + isEnablePush);
        // With push switched off, the command is refused with code 1020 and the signature is never
        // checked.
        if (!isEnablePush) {
            ParamsCommand paramsCommand2 = new ParamsCommand(1020L);
            HashMap hashMap2 = new HashMap();
            hashMap2.put(StringDecoder._se_v1("").intern(), String.valueOf(notificationCommand.getId()));
            String appKey2 = AppUtil.getAppKey(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appKey2)) {
                hashMap2.put(StringDecoder._se_v1("").intern(), appKey2);
            }
            paramsCommand2.setParams(hashMap2);
            PushManager.getInstance().sendCommand(paramsCommand2);
        } else if (verifySignature(AppUtil.getPublicKey(this.context), notificationCommand.getItemJson(), notificationCommand.getName())) {
            InsideNotificationItem item = notificationCommand.getItem();
            if (item != null) {
                PushLogger.error(intern, StringDecoder._se_v1("").intern() + item.getTargetType() + StringDecoder._se_v1("").intern() + item.getTragetContent());
                // Display runs later on the priority queue, so execute returns before the
                // notification is shown.
                TaskExecutor.submitPriority(new ShowNotificationRunnable(this, item, notificationCommand));
                return;
            }
            PushLogger.info(intern, StringDecoder._se_v1("").intern());
            PushLogger.warning(this.context, StringDecoder._se_v1("").intern() + notificationCommand.getId());
            // A verified command with no parsed item is logged, warned with its id and reported as
            // 1027 directly through NotifyUtil instead of as a ParamsCommand.
            NotifyUtil.report(this.context, notificationCommand.getId(), 1027L);
        } else {
            ParamsCommand paramsCommand3 = new ParamsCommand(1021L);
            HashMap hashMap3 = new HashMap();
            hashMap3.put(StringDecoder._se_v1("").intern(), String.valueOf(notificationCommand.getId()));
            String appKey3 = AppUtil.getAppKey(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appKey3)) {
                hashMap3.put(StringDecoder._se_v1("").intern(), appKey3);
            }
            paramsCommand3.setParams(hashMap3);
            PushManager.getInstance().sendCommand(paramsCommand3);
        }
    }

    /**
     * Implemented by NotificationStatsCallback, whose onSuccess and onFailure report the result of
     * the display step for one command.
     */
    public interface NotificationCallback {
        void onSuccess();

        void onFailure();
    }
}
