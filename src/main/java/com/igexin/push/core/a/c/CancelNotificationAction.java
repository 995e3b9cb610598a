/*
 * Parses and runs a cancel-notification action. For a non-empty message id, executeAction looks
 * the message up in the local database and finds the running task it belongs to. It then stops
 * that task, deletes its row and cancels the notification recorded for it. When nothing was
 * cancelled and the action sets clearAll, every notification of the app is cancelled and, on a
 * supported vendor channel, a vendor SDK method is invoked by reflection. Last, the follow-up
 * action id, if set, goes to the dispatcher.
 */
package com.igexin.push.core.a.c;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.log.LogHelper;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushRouter;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action2.CancelNotificationActionBean;
import com.igexin.push.core.pending.PendingActivityRegistry;
import com.igexin.push.core.pending.Session;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class CancelNotificationAction implements PushMessageInterface
{
  /**
   * Log prefix: a fixed string followed by the class name, set in the static block.
   */
  private static final String TAG;

  private static void a(String message)
  {
    try
    {
      LogHelper.log(TAG + StringDecoder._se_v1("").intern() + message);
      CoreHolder.Holder.getInstance().dbHelper.delete(StringDecoder._se_v1("").intern(), new String[] { StringDecoder._se_v1("").intern() }, new String[] { message });
      return;
    } catch (Throwable e) {
      LogHelper.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
    }
  }

  /**
   * Cancels the notification stored for the action's message id; if nothing was
   * cancelled and the action asks for it, clears all notifications, including
   * those of a supported vendor push channel.
   */
  @Override
  public boolean executeAction(PushTaskBean pushTask, BaseActionBean actionBean)
  {
    String idColumn = StringDecoder._se_v1("").intern();
    String table = StringDecoder._se_v1("").intern();
    boolean cancelled = false;
    CancelNotificationActionBean notifyAction = (CancelNotificationActionBean)actionBean;
    String msgId = notifyAction.messageId;
    Context context = PushConfig.context;
    String notificationService = StringDecoder._se_v1("").intern();
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(notificationService);
    // A null or empty message id skips the lookup and goes straight to the clearAll check.
    if (!TextUtils.isEmpty(msgId)) {
      Cursor cursor = null;
      try
      {
        cursor = CoreHolder.Holder.getInstance().dbHelper.query(table, new String[] { idColumn }, new String[] { msgId }, StringDecoder._se_v1("").intern());
        if (cursor != null) {
          String taskKey;
          // Only the first matching row is read; with no row the task key stays empty and nothing
          // is cancelled.
          if (cursor.moveToFirst()) {
            String storedValue = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            PushDispatcher.getInstance();
            // The task key joins the message id with the stored column value and is then looked up
            // in the router's task map.
            taskKey = PushDispatcher.join(msgId, storedValue);
          } else {
            taskKey = "";
          }
          if (!taskKey.equals("")) {
            PushTaskBean runningTask = PushRouter.getInstance().tasks.get(taskKey);
            if (runningTask != null) {
              // The task is marked stopped before its database row is removed; a delete failure is
              // only logged, and the cancel goes on.
              runningTask.setStop(true);
              try {
                LogHelper.log(TAG + StringDecoder._se_v1("").intern() + msgId);
                CoreHolder.Holder.getInstance().dbHelper.delete(table, new String[] { idColumn }, new String[] { msgId });
              } catch (Throwable e) {
                LogHelper.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
              }
              String perActionId = String.valueOf(runningTask.getPerActionid());
              // The notification is cancelled only when the task has a per-action id, that
              // action's type equals the string used for the notification service lookup, and an
              // id was recorded for this message.
              if (!perActionId.equals(StringDecoder._se_v1("").intern())
                  && runningTask.getBaseAction(perActionId).getType().equals(notificationService)
                  && PushConfig.notificationIds.containsKey(msgId)) {
                notificationManager.cancel(PushConfig.notificationIds.get(msgId).intValue());
                // Removing the entry means a later cancel for the same message finds no id and
                // cancels nothing.
                PushConfig.notificationIds.remove(msgId);
                cancelled = true;
              }
              try {
                // The pending session under the fixed key is removed only if it belongs to this
                // message, and errors here are ignored.
                Session pending = PendingActivityRegistry.getInstance().get(Long.valueOf(11111111L));
                if ((pending != null) && (pending.getMessageId().equals(msgId))) {
                  PendingActivityRegistry.getInstance().remove(pending);
                }
              } catch (Throwable ignored) {
              }
            }
          }
        }
      }
      catch (Throwable e)
      {
        // Any failure in the lookup counts as not cancelled, so clearAll can still apply.
        cancelled = false;
      }
      finally
      {
        if (cursor != null) {
          // Once opened, the cursor is closed on every path.
          cursor.close();
        }
      }
    }
    // Clearing everything is a fallback that runs only when no single notification was cancelled
    // and clearAll was set.
    if (!cancelled && notifyAction.clearAll) {
      AssistPushManager assist = null;
      Context appContext = null;
      boolean supported = false;
      boolean isXiaomi = false;
      try
      {
        LogHelper.log(TAG + StringDecoder._se_v1("").intern());
        notificationManager.cancelAll();
        assist = AssistPushManager.getInstance();
        appContext = PushConfig.context;
        AbstractPushManager pushManager = assist.pushManager;
        // Vendor handling is turned on only when an assist push manager exists and reports
        // support; any error leaves it off.
        if ((pushManager != null) && (pushManager.isSupport())) {
          isXiaomi = assist.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern());
          supported = true;
        }
      } catch (Throwable ignored) {
      }
      if (supported) {
        String errorPrefix = StringDecoder._se_v1("").intern();
        String methodName = StringDecoder._se_v1("").intern();
        try
        {
          // The vendor SDK method is looked up by name and invoked statically.
          if (isXiaomi) {
            try {
              String registerCommand = MiPushClient.COMMAND_REGISTER;
              // The method is invoked statically with the app context; an invocation failure is
              // logged, and the done message is logged regardless.
              MiPushClient.class.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
            } catch (Throwable e) {
              LogHelper.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
            }
            LogHelper.log(StringDecoder._se_v1("").intern());
          } else if (assist.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
            try {
              PushManager.class.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
            } catch (Throwable e) {
              LogHelper.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
            }
            LogHelper.log(StringDecoder._se_v1("").intern());
          }
        } catch (Throwable ignored) {
        }
      }
    }
    // A non-empty follow-up action id is dispatched with the task and message ids after the cancel
    // work, whatever its outcome.
    if (!actionBean.getDoActionId().equals("")) {
      PushDispatcher.getInstance();
      PushDispatcher.handleCommand(pushTask.getTaskId(), pushTask.getMessageId(), actionBean.getDoActionId());
    }
    // Always reports the action executed.
    return true;
  }

  @Override
  public BaseActionBean parseAction(JSONObject json)
  {
    String msgIdKey = StringDecoder._se_v1("").intern();
    String actionIdKey = StringDecoder._se_v1("").intern();
    String doActionIdKey = StringDecoder._se_v1("").intern();
    try {
      // All three keys must be present; otherwise, or on any JSON error, null is returned.
      if ((json.has(doActionIdKey)) && (json.has(actionIdKey)) && (json.has(msgIdKey))) {
        CancelNotificationActionBean notifyAction = new CancelNotificationActionBean();
        notifyAction.setType(StringDecoder._se_v1("").intern());
        notifyAction.setActionId(json.getString(actionIdKey));
        notifyAction.setDoActionId(json.getString(doActionIdKey));
        notifyAction.messageId = json.getString(msgIdKey);
        // clearAll defaults to false when absent.
        notifyAction.clearAll = json.optBoolean(StringDecoder._se_v1("").intern());
        return notifyAction;
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  @Override
  public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTask, BaseActionBean actionBean)
  {
    // No preparation is needed, so every action is ready at once.
    return PushMessageInterface.ActionPrepareState.success;
  }

  static
  {
    TAG = StringDecoder._se_v1("").intern() + CancelNotificationAction.class.getName();
  }
}
