/*
 * Delivers push commands to another package through explicit intents. sendCommand chooses its
 * action and class name from PackageUtils.isSupported. When the target is unsupported, it first
 * requires a matching broadcast receiver there. It then attaches a stored value, the command's
 * extras, a signature and a public key. sendRequest first tries to send the command payload
 * through an enabled PushServiceConfig, and it builds a plain intent when that path is skipped or
 * fails. Both paths end in startPushService, which tries startService and otherwise broadcasts.
 * The public methods log failures instead of throwing.
 */
package com.vivo.push.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushServiceConfig;
import com.vivo.push.security.PushClientManager;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushPreferences;
import com.vivo.push.util.PushStringUtil;

import java.util.List;

public final class PushMessageSender
{
  /**
   * Throws only when context is null. A startService failure is absorbed by the broadcast
   * fallback, but a failing sendBroadcast still propagates.
   */
  private static void startPushService(Context context, Intent intent)
    throws Exception
  {
    String tag = StringDecoder._se_v1("").intern();
    if (context == null) {
      PushLogger.logError(tag, StringDecoder._se_v1("").intern());
      throw new Exception(StringDecoder._se_v1("").intern());
    }
    try {
      context.startService(intent);
      return;
    } catch (Exception e) {
      // fall back to a broadcast when the service cannot be started
      PushLogger.logException(tag, StringDecoder._se_v1("").intern(), e);
      // Clearing the component lets the broadcast resolve by action and package rather than by the
      // service class name.
      intent.setComponent(null);
      context.sendBroadcast(intent);
    }
  }

  public static void sendCommand(Context context, AbstractPushCommand pushCommand, String targetPackage)
  {
    String key = StringDecoder._se_v1("").intern();
    String msg = StringDecoder._se_v1("").intern();
    try {
      boolean isSupport = PackageUtils.isSupported(context, targetPackage);
      // After the null check below, action always holds one of two constants, so the emptiness
      // check before setAction matters only if that constant is empty.
      String action = isSupport ? 
        StringDecoder._se_v1("").intern() : null;
      if (action == null)
        action = StringDecoder._se_v1("").intern();
      // isSupported has already been called with the package, but an empty package is rejected
      // here; the throw is caught at the end of this method, so callers see only the log.
      if (TextUtils.isEmpty(targetPackage)) {
        PushLogger.logToContext(context, msg);
        throw new Exception(msg);
      }
      // Returns silently when the target is unsupported and has no receiver for the action;
      // hasReceiver logs the reason.
      if ((!isSupport) && (!hasReceiver(context, action, targetPackage)))
        return;
      // A command without a package name is stamped with the caller's own package.
      if (TextUtils.isEmpty(pushCommand.getPackageName()))
        pushCommand.setPackageName(context.getPackageName());
      Intent intent = new Intent();
      intent.setFlags(1048576);
      if (!TextUtils.isEmpty(action)) {
        intent.setAction(action);
      }
      intent.setPackage(targetPackage);
      String name = isSupport ? 
        StringDecoder._se_v1("").intern() : null;
      if (name == null)
        name = StringDecoder._se_v1("").intern();
      intent.setClassName(targetPackage, name);
      // The value stored under key is attached, and the same key is signed below, so the signature
      // and the encoded public key travel together with it.
      intent.putExtra(StringDecoder._se_v1("").intern(), PushPreferences.getInstance(context).get(key));
      // Extras written later with the same name replace earlier ones, so the fixed extras below
      // override any the command writes under those names.
      pushCommand.writeExtras(intent);
      intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      intent.putExtra(StringDecoder._se_v1("").intern(), PushClientManager.getInstance(context).getCodec().sign(key));
      intent.putExtra(StringDecoder._se_v1("").intern(), PushStringUtil.toText(PushClientManager.getInstance(context).getCodec().getPublicKey()));
      startPushService(context, intent);
    } catch (Exception e) {
      String msg2 = StringDecoder._se_v1("").intern();
      PushLogger.logException(StringDecoder._se_v1("").intern(), msg2, e);
    }
  }

  public static void sendRequest(Context context, String targetPackage, AbstractPushCommand pushCommand)
  {
    // The same flag selects both the config key here and the class name for the fallback intent.
    boolean isSupport = pushCommand.isServiceCommand();
    String serviceConfigKey = isSupport ? 
      StringDecoder._se_v1("").intern() : 
      StringDecoder._se_v1("").intern();
    PushServiceConfig config = PushServiceConfig.getInstance(context, serviceConfigKey);
    boolean isEnbale = config.isEnabled();
    if (TextUtils.isEmpty(pushCommand.getPackageName()))
      pushCommand.setPackageName(context.getPackageName());
    String tag = StringDecoder._se_v1("").intern();
    // The config path runs only when it is enabled and the running package differs from a fixed
    // name. A successful send returns early, while a failed send logs a warning and falls through
    // to the intent.
    if (isEnbale) {
      String packageName = context.getPackageName();
      if (!StringDecoder._se_v1("").intern().equals(packageName)) {
        // The command carries the source package set above and the target, and writeToCommand
        // fills the empty Bundle.
        PushCommand command = new PushCommand(pushCommand.getPackageName(), targetPackage, new Bundle());
        pushCommand.writeToCommand(command);
        if (config.send(command.getPayload())) {
          return;
        }
        String msg2 = StringDecoder._se_v1("").intern();
        PushLogger.logWarn(tag, msg2);
        PushLogger.logToContext(context, msg2);
      }
    }
    // Unlike sendCommand, this path does no receiver check and adds no signature or public key.
    Intent intent = new Intent(StringDecoder._se_v1("").intern());
    intent.setPackage(targetPackage);
    String className = isSupport ? 
      StringDecoder._se_v1("").intern() : 
      StringDecoder._se_v1("").intern();
    intent.setClassName(targetPackage, className);
    pushCommand.writeToIntent(intent);
    try {
      startPushService(context, intent);
    } catch (Exception e) {
      String msg3 = StringDecoder._se_v1("").intern();
      PushLogger.logException(tag, msg3, e);
    }
  }

  /**
   * Returns true only if at least one broadcast receiver in the target package resolves the
   * action. A null result counts as zero, and a query exception yields false after a warning.
   */
  private static boolean hasReceiver(Context context, String action, String targetPackage)
  {
    String tag = StringDecoder._se_v1("").intern();
    Intent intent = new Intent(action);
    intent.setPackage(targetPackage);
    try {
      List<ResolveInfo> info = context.getPackageManager().queryBroadcastReceivers(intent,
        576);
      int count = info == null ? 0 : info.size();
      if (count > 0) {
        return true;
      }
      // The warning names both the action and the target package, so it shows which pair failed to
      // resolve.
      PushLogger.logWarn(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(action).append(StringDecoder._se_v1("").intern()).append(targetPackage).toString());
      return false;
    } catch (Exception e) {
      String msg = StringDecoder._se_v1("").intern();
      PushLogger.logWarn(tag, msg);
    }
    return false;
  }
}
