/*
 * Applies component states sent in a status command to this app's own push service and receiver.
 * execute reads two codes from a StatusCommand, one for the service and one for the receiver. For
 * each code it looks up the first matching component in the app's package and moves it to enabled,
 * disabled or default through PackageManager, logging when the component is already in the
 * requested state. enableService and disableService are the standalone service paths, and
 * queryReceivers finds the receiver, trying a second action when the first matches nothing. Codes
 * other than 0, 1 or 2 leave the component untouched.
 */
package com.vivo.push.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseHandler;
import com.vivo.push.AbstractPushCommand;
import com.vivo.push.command.StatusCommand;
import com.vivo.push.sdk.SdkManager;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushLogger;

import java.util.List;

final class ComponentStateCommand extends BaseHandler {
    public ComponentStateCommand(AbstractPushCommand pushCommand2) {
        super(pushCommand2);
    }

    /**
     * Returns true only when it actually switched the service to enabled; false means either no
     * service in this package matched the action or it was already enabled. Only the first match
     * from the query is used, so if several services answer the action, the rest keep their state.
     */
    public static boolean enableService(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder._se_v1("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            PushLogger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
        // Comparing against the explicit enabled state means a service left at default (0) is
        // still switched to explicit enabled.
        if (packageManager.getComponentEnabledSetting(componentName) == 1) {
            PushLogger.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        packageManager.setComponentEnabledSetting(componentName, 1, 1);
        PushLogger.debug(tag, StringDecoder._se_v1("").intern());
        return true;
    }

    /**
     * Mirror of enableService for the disabled state: it returns true only when the first matching
     * service was switched to disabled, and false when none matched or it was already disabled.
     */
    public static boolean disableService(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder._se_v1("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            PushLogger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) == 2) {
            PushLogger.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        packageManager.setComponentEnabledSetting(componentName, 2, 1);
        PushLogger.debug(tag, StringDecoder._se_v1("").intern());
        return true;
    }

    // Falls back to a second action when the first one matches no receiver.
    private static List<ResolveInfo> queryReceivers(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = null;
        // Query failures are swallowed, so a throwing PackageManager counts as no match and
        // triggers the fallback. If both queries fail or find nothing, the caller gets null or an
        // empty list and must check for both.
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception e) {
        }
        if (list == null || list.size() <= 0) {
            Intent fallbackIntent = new Intent(StringDecoder._se_v1("").intern());
            fallbackIntent.setPackage(context.getPackageName());
            try {
                list = context.getPackageManager().queryBroadcastReceivers(fallbackIntent, 576);
            } catch (Exception e) {
            }
        }
        return list;
    }

    // States follow PackageManager: 0 = default, 1 = enabled, 2 = disabled.
    @Override
    public final void execute(AbstractPushCommand pushCommand2) {
        // Only runs in an app whose package differs from the one PackageUtils names as the push
        // package, so that package never toggles its own components here.
        if (!this.context.getPackageName().equals(PackageUtils.getPushPackageName(this.context))) {
            // The cast requires the command to be a StatusCommand; any other type throws
            // ClassCastException. The status code drives the service and the result code drives
            // the receiver, and each is handled independently.
            StatusCommand statusCommand = (StatusCommand) pushCommand2;
            int serviceState = statusCommand.getStatusCode();
            int receiverState = statusCommand.getResultCode();
            String message = StringDecoder._se_v1("").intern();
            String statusLog = message + serviceState + StringDecoder._se_v1("").intern() + receiverState;
            String tag = StringDecoder._se_v1("").intern();
            PushLogger.debug(tag, statusLog);
            // Shared log text for the default-state branches of both the service and the receiver,
            // used when the component already sits at default.
            String unchangedMessage = StringDecoder._se_v1("").intern();
            // For example, a service code of 1 with a receiver code of 2 enables the service
            // through enableService and then disables the receiver below; the two outcomes are
            // neither combined nor returned.
            if (serviceState == 2) {
                disableService(this.context);
            } else if (serviceState == 1) {
                enableService(this.context);
            } else if (serviceState == 0) {
                // The default case is written inline rather than delegated: it repeats the service
                // lookup and resets the first match to state 0 only if it is not already there.
                Context context = this.context;
                Intent intent = new Intent(StringDecoder._se_v1("").intern());
                intent.setPackage(context.getPackageName());
                List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
                if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                    PushLogger.error(tag, StringDecoder._se_v1("").intern());
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
                    if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                        packageManager.setComponentEnabledSetting(componentName, 0, 1);
                        PushLogger.debug(tag, StringDecoder._se_v1("").intern());
                    } else {
                        PushLogger.debug(tag, unchangedMessage);
                    }
                }
            }
            // The receiver part runs after the service part whether or not the service change
            // happened.
            if (receiverState == 2) {
                Context context = this.context;
                List<ResolveInfo> receivers = queryReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    PushLogger.error(tag, StringDecoder._se_v1("").intern());
                } else {
                    // Only the first resolved receiver is considered; a blank class name is logged
                    // and nothing is changed.
                    String receiverName = receivers.get(0).activityInfo.name;
                    if (TextUtils.isEmpty(receiverName)) {
                        message = StringDecoder._se_v1("").intern();
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        ComponentName componentName = new ComponentName(context, receiverName);
                        if (packageManager.getComponentEnabledSetting(componentName) != 2) {
                            packageManager.setComponentEnabledSetting(componentName, 2, 1);
                            message = StringDecoder._se_v1("").intern();
                        } else {
                            message = StringDecoder._se_v1("").intern();
                        }
                    }
                    PushLogger.debug(tag, message);
                }
                // Called on every disable request, even when no receiver was found or it was
                // already disabled, so SdkManager is notified either way.
                SdkManager.getInstance().onReceiverDisabled();
            } else if (receiverState == 1) {
                Context context = this.context;
                List<ResolveInfo> receivers = queryReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    PushLogger.error(tag, StringDecoder._se_v1("").intern());
                    // These returns end execute early, which changes nothing here because the
                    // receiver branches are the last work in the method.
                    return;
                }
                String receiverName = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    PushLogger.debug(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, receiverName);
                if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                    packageManager.setComponentEnabledSetting(componentName, 1, 1);
                    PushLogger.debug(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PushLogger.debug(tag, StringDecoder._se_v1("").intern());
            } else if (receiverState == 0) {
                Context context = this.context;
                List<ResolveInfo> receivers = queryReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    PushLogger.error(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                String receiverName = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    PushLogger.debug(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, receiverName);
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    packageManager.setComponentEnabledSetting(componentName, 0, 1);
                    PushLogger.debug(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PushLogger.debug(tag, unchangedMessage);
            }
        }
    }
}
