/*
 * Routes push traffic between the app, the network layer and per-packet-type handlers. Inbound
 * packets arrive through onPacket, which records activity, resets reconnect back-off on
 * data-bearing packets and delegates to the MessageHandler registered for the packet's type.
 * Connection events arrive through onEvent and drive session reset, logout and heartbeat
 * rescheduling. Static entry points turn intents and bundles into outbound packets: JSON payloads
 * in DataPacket or CommandPacket, often also saved in MessageStore so retryPendingMessages can
 * resend them. Most state lives in static fields of PushConfig and ConfigFlags that these methods
 * both read and write.
 */
package com.igexin.push.core.dispatch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.util.ConfigReader;
import com.igexin.base.log.LogHelper;
import com.igexin.base.log.user.LogServiceClient;
import com.igexin.base.core.util.PacketFilter;
import com.igexin.base.core.util.PacketRegistry;
import com.igexin.base64.TaskExecutor;
import com.igexin.net.socket.connection.SocketWorker;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.ConfigStore;
import com.igexin.push.cache.XfrPool;
import com.igexin.push.control.PushController;
import com.igexin.push.control.PushListener;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreContext;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushActions;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushRouter;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.cache.UpdateRecordTask;
import com.igexin.push.core.cache.SessionManager;
import com.igexin.push.core.action.ClientIdAction;
import com.igexin.push.core.action.ConnectStatusAction;
import com.igexin.push.core.action.HeartbeatAction;
import com.igexin.push.core.action.SessionAction;
import com.igexin.push.core.action.StartupTask;
import com.igexin.push.core.action.SyncHandler;
import com.igexin.push.core.dispatch.handler.StatusHandler;
import com.igexin.push.core.action2.PushMessage;
import com.igexin.push.core.storage.PropertyFile;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.codec.PacketCodec;
import com.igexin.push.net.event.ConnectEvent;
import com.igexin.push.net.event.DisconnectEvent;
import com.igexin.push.handler.packet.CommandPacket;
import com.igexin.push.packet.DataPacket;
import com.igexin.push.packet.HeartbeatResponse;
import com.igexin.push.packet.LoginResponse;
import com.igexin.push.packet.MessagePacket;
import com.igexin.push.packet.Packet;
import com.igexin.push.packet.ResultPacket;
import com.igexin.push.packet.StatusMessage;
import com.igexin.push.task.Task;
import com.igexin.push.task.TimerManager;
import com.igexin.push.timer.BootstrapTask;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.PrefStore;
import com.igexin.push.util.ComponentResolver;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.push.util.SecurityHelper;
import com.igexin.push.util.SessionStorage;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDispatcher extends MessageHandler implements PushListener {
  /**
   * Maps packet type codes to their handlers; it is static but filled by the constructor, so it
   * stays null until getInstance first builds the singleton. Types with no entry are still counted
   * and logged in onPacket but not delegated.
   */
  private static SparseArray<MessageHandler> handlers;
  private static final String emptyString = "";
  /**
   * Volatile so the double-checked locking in getInstance never exposes a partly constructed
   * dispatcher to another thread.
   */
  private static volatile PushDispatcher instance;

  /**
   * Private so the only way in is getInstance. Each put overwrites any earlier handler for that
   * key, so a type code has at most one handler.
   */
  private PushDispatcher() {
    PushDispatcher.handlers = new SparseArray<>();

    PushDispatcher.handlers.put(0,new HeartbeatAction());
    PushDispatcher.handlers.put(5,new StartupTask());
    PushDispatcher.handlers.put(37,new SyncHandler());
    PushDispatcher.handlers.put(9,new ClientIdAction());
    PushDispatcher.handlers.put(20,new SessionAction());
    PushDispatcher.handlers.put(26,new StatusHandler());
    PushDispatcher.handlers.put(97,new ConnectStatusAction());
  }

  public static Class getServiceClass(Context context) {
    return CoreContext.CoreHelper.getInstance().getServiceClass(context);
  }

  /**
   * Joins two strings with a fixed separator taken from StringDecoder between them.
   */
  public static String join(String first, String second) {
    return first + StringDecoder.decode("").intern() + second;
  }

  /**
   * Marks the core inactive, stores the launch extra and reconnects when a login is already in
   * place. It then syncs the cache file with the running service class: a non-default class name
   * is encoded and written to cachePath, while the default class deletes that file.
   */
  public static void handleStartIntent(Intent intent) {
    LogHelper.log(StringDecoder.decode("").intern());
    if(intent == null) {
      return;
    }

    CoreHolder.Holder.get();
    CoreHolder.setActive(false);
    PushConfig.launchExtra = intent.hasExtra(StringDecoder.decode("").intern()) ? 
        intent.getStringExtra(StringDecoder.decode("").intern()) :
        emptyString;

    // Cleared first so the flag ends true only when connect was actually called below.
    PushConfig.connectRequested = false;
    if(PushConfig.loggedIn) {
      CoreManager.getInstance().connect();
      PushConfig.connectRequested = true;
    }

    // Without caching or a cache path there is nowhere to record the service class, so the method
    // ends here.
    if(!PrefStore.isCacheEnabled(PushConfig.appContext) || PushConfig.cachePath == null) {
      return;
    }

    String serviceName = getServiceClass(PushConfig.appContext).getName();
    if(!CoreConstants.serviceClassName.equals(serviceName)) {
      // A null result from the encoder means nothing is written and the method returns.
      byte[] bytes = ConfigReader.encode(serviceName.getBytes());
      if(bytes == null) {
        return;
      }

      SessionStorage.writeFile(bytes, PushConfig.cachePath, false);
    }
    else {
      File file = new File(PushConfig.cachePath);
      // A failed delete, such as a missing file, ends the method without the log line.
      if(!file.delete()) {
        return;
      }

      LogHelper.log(StringDecoder.decode("").intern() + PushConfig.cachePath + StringDecoder.decode("").intern());
    }
  }

  /**
   * Runs one app request held in a bundle. The action string picks one of eleven branches; unknown
   * or empty actions do nothing. Several branches require a client id and send JSON payloads
   * through the push controller.
   */
  public static void handleBundleAction(Bundle bundle) {
    PushActions.prepare();

    String actionKey = StringDecoder.decode("").intern();
    String action = bundle.getString(actionKey);
    LogHelper.log(StringDecoder.decode("").intern() + String.valueOf(action));
    if(TextUtils.isEmpty(action)) {
      return;
    }

    // String switch on the decoded action names
    int actionIndex = -1;
    switch(action.hashCode()) {
      case -957964269:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 0;
        }
        break;
      case -908867308:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 1;
        }
        break;
      case -905799720:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 2;
        }
        break;
      case -889524838:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 3;
        }
        break;
      case -850755092:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 4;
        }
        break;
      case -344351336:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 5;
        }
        break;
      case 495464132:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 6;
        }
        break;
      case 539767084:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 7;
        }
        break;
      case 691453791:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 8;
        }
        break;
      case 999002527:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 9;
        }
        break;
      case 1841202202:
        if(action.equals(StringDecoder.decode("").intern())) {
          actionIndex = 10;
        }
        break;
      default:
        break;
    }

    // Every key and message fragment is fetched once here, so all branches share the same names
    // for the client id, time, request id and so on.
    String clientIdKey = StringDecoder.decode("").intern();
    String timeKey = StringDecoder.decode("").intern();
    String busyCode = StringDecoder.decode("").intern();
    String busySuffix = StringDecoder.decode("").intern();
    String errorPrefix = StringDecoder.decode("").intern();
    String datePattern = StringDecoder.decode("").intern();
    String noClientIdCode = StringDecoder.decode("").intern();
    String flagKey = StringDecoder.decode("").intern();
    String dataKey = StringDecoder.decode("").intern();
    String noClientIdSuffix = StringDecoder.decode("").intern();
    String taskIdKey = StringDecoder.decode("").intern();
    String requestIdKey = StringDecoder.decode("").intern();

    switch(actionIndex){
      // Sends app data upstream with a throttle. It needs a client id, more than 1000 ms since the
      // last accepted action, and a daily count under 100. For example, with lastActionTime 5000
      // and now 5800 the gap is 800 ms, so the request is only logged and dropped; with dailyCount
      // 99 it is sent and the count becomes 100, after which later sends that day get busyCode.
      case 0: {
        String data = bundle.getString(dataKey);
        String requestId = bundle.getString(requestIdKey);
        LogHelper.log(StringDecoder.decode("").intern());
        boolean noClientId = TextUtils.isEmpty(PushConfig.clientId);
        String userLogPrefix = StringDecoder.decode("").intern();
        if(noClientId) {
          LogServiceClient.getInstance().writeLog(userLogPrefix + data + noClientIdSuffix);
          // Without a client id there is no topic to send under, so the requester gets an error
          // code instead of a silent drop.
          CoreManager.getInstance().reportError(requestId, noClientIdCode);
          return;
        }

        long nowMs = System.currentTimeMillis();
        if(nowMs - PushConfig.lastActionTime > 1000) {
          // A date string that differs from the stored one means a new day, so the daily counter
          // is reset before the cap of 100 is checked.
          String strDate = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(nowMs));
          if(!strDate.equals(PushConfig.lastDate)) {
            SessionManager.getInstance().setLastDate(strDate);
            SessionManager.getInstance().setCount(0);
          }

          LogHelper.log(StringDecoder.decode("").intern() + PushConfig.dailyCount);
          if(PushConfig.dailyCount < 100) {
            LogHelper.log(StringDecoder.decode("").intern());
            // The time and count are updated before sending, so a slow send cannot let a second
            // request through the 1000 ms window.
            PushConfig.lastActionTime = nowMs;
            SessionManager.getInstance().setCount(PushConfig.dailyCount + 1);
            PushActions.sendMessage(data, requestId, false, true);
            return;
          }

          LogHelper.log(StringDecoder.decode("").intern());
          LogServiceClient.getInstance().writeLog(userLogPrefix + data + busySuffix);
          CoreManager.getInstance().reportError(requestId, busyCode);
          return;
        }

        LogHelper.log(StringDecoder.decode("").intern());
      }
      break;
      case 1: {
        // Forwards an integer from the bundle to the push counter; a missing key yields 0 from
        // getInt.
        ComponentResolver.syncPushCounter(bundle.getInt(StringDecoder.decode("").intern()), true);
      }
      break;
      // Sends a command as a JSON record when status reporting is on; when the flag is off the
      // case falls to break and does nothing.
      case 2: {
        if(ConfigFlags.enableStatusReport) {
          String commandKey = StringDecoder.decode("").intern();
          String command = bundle.getString(commandKey);
          String requestId = bundle.getString(requestIdKey);
          if(TextUtils.isEmpty(PushConfig.clientId)) {
            LogServiceClient.getInstance().writeLog(StringDecoder.decode("").intern() + command + noClientIdSuffix);
            CoreManager.getInstance().notifyCommand(requestId, StringDecoder.decode("").intern());
            return;
          }

          try {
            long nowMs = System.currentTimeMillis();
            JSONObject obj = new JSONObject();
            try {
              obj.put(actionKey, StringDecoder.decode("").intern());
              obj.put(timeKey, String.valueOf(nowMs));
              obj.put(clientIdKey, PushConfig.clientId);
              obj.put(StringDecoder.decode("").intern(), PushConfig.appId);
              // URL-encoding keeps arbitrary command text safe inside the JSON field; a failed put
              // is swallowed, leaving a partial object that is still sent.
              obj.put(commandKey, URLEncoder.encode(command, StringDecoder.decode("").intern()));
              obj.put(requestIdKey, requestId);
            }
            catch(Exception ex) {
            }

            String payload = obj.toString();
            // The record is stored before sending so retryPendingMessages can resend it later. The
            // last value is nowMs when logged in and 0 otherwise, which marks whether the record
            // was sent on a live session.
            MessageStore.getInstance().addRecord(new PushMessage(nowMs, payload, (byte)2, PushConfig.loggedIn ? nowMs : 0L));
            DataPacket packet = new CommandPacket();
            packet.flags2 = 128;
            packet.topic = StringDecoder.decode("").intern();
            packet.payload = payload;
            // The destination is a fixed prefix joined with the client id; the other send paths in
            // this class address packets the same way.
            CoreHolder.Holder.get().pushController.sendPacket(StringDecoder.decode("").intern() + PushConfig.clientId, packet, false);
            LogHelper.log(StringDecoder.decode("").intern());
          }
          catch(Exception e) {
          }

          return;
        }
      }
      break;
      // Same daily throttle as case 0, but it reports through reportWarning and passes the
      // bundle's forward flag to sendMessage.
      case 3: {
        String data = bundle.getString(dataKey);
        String requestId = bundle.getString(requestIdKey);
        boolean isForward = bundle.getBoolean(StringDecoder.decode("").intern());

        LogHelper.log(StringDecoder.decode("").intern());
        boolean noClientId = TextUtils.isEmpty(PushConfig.clientId);
        String userLogPrefix = StringDecoder.decode("").intern();
        if(noClientId) {
          LogServiceClient.getInstance().writeLog(userLogPrefix + data + noClientIdSuffix);
          CoreManager.getInstance().reportWarning(requestId, noClientIdCode);
          return;
        }

        // The client id was already checked above, so this condition holds whenever execution
        // reaches it.
        if(!isForward || !TextUtils.isEmpty(PushConfig.clientId)) {
          long nowMs = System.currentTimeMillis();
          if(nowMs - PushConfig.lastActionTime > 1000) {
            String strDate2 = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(nowMs));
            if(!strDate2.equals(PushConfig.lastDate)) {
              SessionManager.getInstance().setLastDate(strDate2);
              SessionManager.getInstance().setCount(0);
            }

            if(PushConfig.dailyCount < 100) {
              LogHelper.log(StringDecoder.decode("").intern());
              PushConfig.lastActionTime = nowMs;
              SessionManager.getInstance().setCount(PushConfig.dailyCount + 1);
              PushActions.sendMessage(data, requestId, true, isForward);
              return;
            }

            LogHelper.log(StringDecoder.decode("").intern());
            LogServiceClient.getInstance().writeLog(userLogPrefix + data + busySuffix);
            CoreManager.getInstance().reportWarning(requestId, busyCode);
            return;
          }

          LogHelper.log(StringDecoder.decode("").intern());
        }

        return;
      }
      // Turns push off: the disabled state is persisted, in-memory flags are cleared, the socket
      // is dropped, and the assist manager is told to stop even when appContext is null.
      case 4: {
          CoreHolder holder = CoreHolder.Holder.get();
          if(PushConfig.appContext != null) {
            PropertyFile.getInstance().putBoolean(flagKey, Boolean.FALSE);
            PushConfig.pushEnabled = false;
            PushConfig.connectRequested = false;
            holder.pushController.disconnect();
          }

          AssistPushManager.getInstance().turnOffPush(PushConfig.appContext);
          return;
      }
      // Handles a URI-based feedback request. The URI needs a host and a non-empty query parameter
      // under flagKey, feedback must be enabled, and the host must pass the keyword check before a
      // PushTaskBean is built. A parse failure is logged through errorPrefix.
      case 5: {
          String uri = bundle.getString(StringDecoder.decode("").intern());
          boolean flag1 = ConfigFlags.feedbackEnabled;
          if (TextUtils.isEmpty(uri)) {
              return;
          }
          else {
              try {
                Uri uri1 = Uri.parse(uri);
                String host = uri1.getHost();
                String messageId = uri1.getQueryParameter(flagKey);
                if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                  if(!ConfigFlags.feedbackEnabled) {
                    LogHelper.log(StringDecoder.decode("").intern());
                    return;
                  }

                  if(!PushEnvChecker.containsAllowedKeyword(host)) {
                    LogHelper.log(StringDecoder.decode("").intern());
                    return;
                  }

                  LogHelper.log(StringDecoder.decode("").intern());
                  PushTaskBean pushTaskBean = new PushTaskBean();
                  pushTaskBean.setTaskId(StringDecoder.decode("").intern());
                  pushTaskBean.setMessageId(messageId);
                  pushTaskBean.setAppid(PushConfig.appId);
                  FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean, StringDecoder.decode("").intern());
                  return;
                }

                // Reached when the host or the query parameter is empty; the raw URI is logged for
                // diagnosis.
                LogHelper.log(StringDecoder.decode("").intern() + uri + StringDecoder.decode("").intern());
                return;
              }
              catch(Exception e2) {
                LogHelper.log(errorPrefix + e2.toString());
                return;
              }
          }
      }
      // Sets silent hours in both the local push actions and the assist manager so both paths stay
      // in step; missing hours default to 0.
      case 6: {
          if(!ConfigFlags.silentTimeEnabled) {
            break;
          }

          int startHour = bundle.getInt(StringDecoder.decode("").intern(), 0);
          int endHour = bundle.getInt(StringDecoder.decode("").intern(), 0);
          PushConfig.appContext.getPackageName();
          PushActions.setSilentTime(startHour, endHour);
          AssistPushManager.getInstance().setSilentTime(PushConfig.appContext, startHour, endHour);
          return;
      }
      // Stores the badge value, then persists it on the executor instead of on the caller's
      // thread.
      case 7: {
          if(!ConfigFlags.badgeEnabled) {
            break;
          }

          int badge = bundle.getInt(StringDecoder.decode("").intern(), 0);
          PushConfig.appContext.getPackageName();
          ConfigFlags.badgeValue = badge;
          ConfigStore store = ConfigStore.getInstance();
          TaskExecutor.getInstance().schedule(store.saveBadgeTask(), false, true);
          return;
      }
      // Uploads a typed binary payload. The bytes travel twice: Base64 text inside the JSON, so
      // the stored record can be resent, and raw bytes in packet.extra.
      case 8: {
        boolean enabled = ConfigFlags.dataReportEnabled;
        LogHelper.log(StringDecoder.decode("").intern());
        if(!ConfigFlags.dataReportEnabled) {
          break;
        }

        String type = bundle.getString(taskIdKey);
        String contentKey = StringDecoder.decode("").intern();
        byte[] content = bundle.getByteArray(contentKey);
        LogHelper.log(StringDecoder.decode("").intern() + type + StringDecoder.decode("").intern());
        // Only a null client id stops this branch; an empty one still goes on, unlike the
        // TextUtils.isEmpty checks in other branches.
        if(PushConfig.clientId == null) {
          return;
        }

        JSONObject obj2 = new JSONObject();
        long now = System.currentTimeMillis();
        try {
          obj2.put(actionKey, StringDecoder.decode("").intern());
          obj2.put(timeKey, String.valueOf(now));
          obj2.put(clientIdKey, PushConfig.clientId);
          obj2.put(StringDecoder.decode("").intern(), PushConfig.appId);
          obj2.put(taskIdKey, type);
          // Flag 0 is Base64.DEFAULT, the same flag used to decode the field again in
          // retryPendingMessages.
          obj2.put(contentKey, Base64.encodeToString(content, 0));
          String payload = obj2.toString();
          MessageStore.getInstance().addRecord(new PushMessage(now, payload, (byte)6, now));
          DataPacket packet = new DataPacket();
          packet.flags2 = 128;
          // The message id is the low 32 bits of the millisecond time, so it is unique only within
          // a short window.
          packet.messageId = (int)now;
          String topic = packet.topic = PushConfig.clientId;
          packet.payload = payload;
          packet.extra = content;
          packet.appId = topic;
          CoreHolder.Holder.get().pushController.sendPacket(StringDecoder.decode("").intern() + PushConfig.clientId, packet, false);
          if(type != null && type.startsWith(StringDecoder.decode("").intern())) {
            LogHelper.log(StringDecoder.decode("").intern() + String.valueOf(payload));
          }

          return;
        }catch(Throwable e5) {
          LogHelper.log(errorPrefix + e5.toString());
          return;
        }
      }
      // Saves a rate-limit value and, when logged in, triggers a sync request at most once per
      // 5000 ms. For example, with lastSyncTime 10000 and now 14000 the gap is 4000 ms, so no
      // request is sent; at 15001 one is sent and lastSyncTime moves forward.
      case 9: {
        if(!ConfigFlags.rateLimitEnabled) {
          break;
        }

        int limit = bundle.getInt(StringDecoder.decode("").intern(), 0);
        PushConfig.appContext.getPackageName();
        ConfigFlags.rateLimitValue = limit;
        ConfigStore store = ConfigStore.getInstance();
        TaskExecutor.getInstance().schedule(store.saveRateLimitTask(), false, true);
        if(PushConfig.loggedIn) {
          System.currentTimeMillis();
          LogHelper.log(StringDecoder.decode("").intern());
          if(System.currentTimeMillis() - PushConfig.lastSyncTime > 5000) {
            PushConfig.lastSyncTime = System.currentTimeMillis();
            getInstance();
            sendSyncRequest();
          }
        }

        return;
      }
      // Reports message feedback once per task/message/tag triple. While feedbackCount is 200 or
      // less the request proceeds, so up to 201 feedbacks pass before the cap applies; any
      // repeated triple is ignored.
      case 10: {
        if(!ConfigFlags.feedbackLimitEnabled) {
          break;
        }

        if(PushConfig.feedbackCount > 200) {
          break;
        }

        String taskId = bundle.getString(taskIdKey);
        String messageId = bundle.getString(StringDecoder.decode("").intern());
        String appTag = bundle.getString(StringDecoder.decode("").intern());
        String separator = StringDecoder.decode("").intern();
        // The separator keeps distinct triples from joining into the same key; a null part becomes
        // the text "null" in the key.
        String key = taskId + separator + messageId + separator + appTag;
        if(PushConfig.feedbackMap.get(key) != null) {
          return;
        }

        long timestamp = System.currentTimeMillis();
        PushTaskBean pushTaskBean2 = new PushTaskBean();
        pushTaskBean2.setTaskId(taskId);
        pushTaskBean2.setMessageId(messageId);
        pushTaskBean2.setAppid(PushConfig.appId);
        FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean2, appTag);

        PushConfig.feedbackCount++;
        PushConfig.feedbackMap.put(key, timestamp);
        return;
      }
      default:
        break;
      }
    }

  /**
   * Builds a two-field JSON status object and sends it as a CommandPacket to the client id's
   * address. Unlike the bundle branches, nothing is stored in MessageStore, so a lost report is
   * not retried.
   */
  public static void sendStatusReport(String status) {
    JSONObject obj = new JSONObject();
    try {
      obj.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      obj.put(StringDecoder.decode("").intern(),status);
    }
    catch(JSONException ex) {
    }

    String payload = obj.toString();
    long timestamp = System.currentTimeMillis();
    DataPacket packet = new CommandPacket();
    packet.flags2 = 128;
    packet.messageId = (int)timestamp;
    packet.topic = StringDecoder.decode("").intern();
    packet.payload = payload;
    packet.appId = PushConfig.clientId;
    CoreHolder.Holder.get().pushController.sendPacket(StringDecoder.decode("").intern() + PushConfig.clientId, packet, false);
  }

  /**
   * Passes all four values to CoreManager.forward.
   */
  @TargetApi(value = 12) private static void forwardMessage(String first, String second, String third, String fourth) {
    CoreManager.getInstance().forward(first, second, third, fourth);
  }

  /**
   * Delegates message routing to PushRouter and returns its result.
   */
  public static boolean handleCommand(String first, String second, String third) {
    return PushRouter.getInstance().routeMessage(first, second, third);
  }

  private static boolean handleTask(JSONObject json, PushTaskBean bean) {
    return PushRouter.getInstance().routeTask(json, bean);
  }

  /**
   * Handles the action first, then reactivates only when the boolean extra is present and true.
   * Reconnection happens only when a login already exists, which mirrors handleStartIntent but
   * sets the core active instead of inactive.
   */
  public static void handleBroadcastIntent(Intent intent) {
    if (intent == null) {
      return;
    }

    handleActionIntent(intent);

    if(!intent.hasExtra(StringDecoder.decode("").intern())) {
      return;
    }

    boolean active = intent.getBooleanExtra(StringDecoder.decode("").intern(), false);
    LogHelper.log(StringDecoder.decode("").intern() + String.valueOf(active));
    if(!active) {
      return;
    }

    CoreHolder.Holder.get();
    CoreHolder.setActive(true);
    PushConfig.launchExtra = intent.hasExtra(StringDecoder.decode("").intern())
            ? intent.getStringExtra(StringDecoder.decode("").intern())
            : emptyString;

    if(!PushConfig.loggedIn) {
      return;
    }

    CoreManager.getInstance().connect();
  }

  /**
   * Schedules a quick heartbeat only when the back-off is unset (0) or has grown past 10000 ms;
   * otherwise the current back-off stays and is logged. The delay is 1000 to 1099 ms, for example
   * a reconnectDelay of 15000 gives something like 1042 ms.
   */
  public static void scheduleRetry(String reason) {
    LogHelper.log(StringDecoder.decode("").intern() + String.valueOf(reason));

    if(PushConfig.reconnectDelay > 10000 || PushConfig.reconnectDelay == 0) {
      int delay = (int)(Math.random() * 100.0 + 1000.0);
      LogHelper.log(StringDecoder.decode("").intern() + PushConfig.reconnectDelay + StringDecoder.decode("").intern() + delay);
      HeartbeatTask.getInstance().scheduleWithDelay((long)delay);
    }
    else {
      LogHelper.log(StringDecoder.decode("").intern() + PushConfig.reconnectDelay);
    }
  }

  /**
   * Matches the intent action against several names in order; the first match wins. Each throwable
   * is caught and logged, so a bad broadcast cannot break the receiver.
   */
  private static void handleActionIntent(Intent intent) {
    if(intent == null) {
      return;
    }

    if(intent.getAction() == null) {
      return;
    }

    try {
      String action = intent.getAction();
      if(StringDecoder.decode("").intern().equals(action)) {
        resetState();
        return;
      }

      if(StringDecoder.decode("").intern().equals(action)) {
        PushRouter.getInstance().handleIntent(intent);
        return;
      }

      if(StringDecoder.decode("").intern().equals(action)) {
        // With pollMode 0 the timer keeps running and the method ends after this branch.
        if(ConfigFlags.pollMode != 0) {
          TimerManager.getInstance().cancel();
          return;
        }
      }
      else if(StringDecoder.decode("").intern().equals(action)) {
        // Switches the connect mode and stops a running router. On API 26 and later a retry is
        // also scheduled, since that path no longer relies on the router.
        PushConfig.connectMode = 1;
        PushRouter.getInstance();
        if(PushRouter.isRunning()) {
          PushRouter.getInstance().shutdown();
        }

        if(Build.VERSION.SDK_INT >= 26) {
          scheduleRetry(StringDecoder.decode("").intern());
          return;
        }
      }
      else if(StringDecoder.decode("").intern().equals(action)) {
        PushConfig.connectMode = 0;
      }
    }
    catch(Throwable e) {
      LogHelper.log(StringDecoder.decode("").intern() + e.toString());
    }
  }

  /**
   * Lazy singleton with double-checked locking; the lock is taken only while the instance is still
   * null.
   */
  public static PushDispatcher getInstance() {
    if(PushDispatcher.instance == null) {
      synchronized (PushDispatcher.class) {
        if (PushDispatcher.instance == null) {
          PushDispatcher.instance = new PushDispatcher();
        }
      }
    }

    return PushDispatcher.instance;
  }

  /**
   * Checks the network through PushController, then stops the router if it is running.
   */
  public static void resetState() {
    CoreHolder.Holder.get();
    PushController.checkNetwork();
    PushRouter.getInstance();
    if(PushRouter.isRunning()) {
      LogHelper.log(StringDecoder.decode("").intern());
      PushRouter.getInstance().shutdown();
    }
  }

  /**
   * Sends a HeartbeatResponse packet to the client id's address with the third argument true,
   * unlike the data sends, and returns the controller's result.
   */
  public static int sendSyncRequest() {
    LogHelper.log(StringDecoder.decode("").intern());
    return CoreHolder.Holder.get().pushController.sendPacket(StringDecoder.decode("").intern() + PushConfig.clientId, new HeartbeatResponse(), true);
  }

  /**
   * Resends at most one stored record per call. Records at or above MAX_RETRY_COUNT minus one are
   * only logged; for a limit of 3, records with count 2 or more are skipped. The first record that
   * is at least 20000 ms old is rebuilt, its time and count updated, and sent, and then the loop
   * stops.
   */
  public static void retryPendingMessages() {
    String cryptoKey = StringDecoder.decode("").intern();
    try {
      for(PushMessage message: MessageStore.getInstance().records) {
        if(message.count >= ConfigFlags.MAX_RETRY_COUNT - 1) {
          LogHelper.log(StringDecoder.decode("").intern() + message.count + StringDecoder.decode("").intern() + message.id);
        }
        else if(message.time + 20000 <= System.currentTimeMillis()) {
          long timestamp = System.currentTimeMillis();
          // A record whose data is not valid JSON throws here; the catch at the end logs it and
          // stops the whole pass.
          JSONObject payload = new JSONObject(message.data);
          DataPacket packet = new DataPacket();
          packet.flags2 = 128;
          packet.messageId = (int)timestamp;
          packet.topic = StringDecoder.decode("").intern();
          // The binary part is moved out of the JSON into packet.extra, reversing what case 8 of
          // handleBundleAction stores.
          if(payload.has(cryptoKey)) {
            packet.extra = Base64.decode(payload.optString(cryptoKey).getBytes(), 0);
            payload.remove(cryptoKey);
          }

          packet.payload = payload.toString();
          packet.appId = PushConfig.clientId;
          LogHelper.log(StringDecoder.decode("").intern() + message.data);
          MessageStore store = MessageStore.getInstance();
          long recordId = message.id;
          long retryTime = System.currentTimeMillis();
          // The in-memory record is updated at once and the database row is updated
          // asynchronously, so a resend on the next call sees the new time even before the write
          // lands.
          PushMessage record = store.findRecord(recordId);
          if(record != null) {
            record.time = retryTime;
            record.count++;
            TaskExecutor.getInstance().schedule(new UpdateRecordTask(store, MessageStore.toContentValues(record), recordId), true, true);
          }

          CoreHolder.Holder.get().pushController.sendPacket(StringDecoder.decode("").intern() + PushConfig.clientId, packet, false);
          break;
        }
      }
    }
    catch(Throwable e) {
      LogHelper.log(StringDecoder.decode("").intern() + e.toString());
    }
  }

  /**
   * Sends a small JSON object with a type and the current time. Nothing is stored, so a lost
   * heartbeat is not resent.
   */
  public static void sendHeartbeat() {
    long timestamp = System.currentTimeMillis();
    JSONObject obj = new JSONObject();
    try {
      obj.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      obj.put(StringDecoder.decode("").intern(), String.valueOf(timestamp));
    }
    catch(JSONException ex) {
    }

    String payload = obj.toString();
    DataPacket packet = new DataPacket();
    packet.flags2 = 128;
    packet.messageId = (int)timestamp;
    packet.topic = StringDecoder.decode("").intern();
    packet.payload = payload;
    packet.appId = PushConfig.clientId;
    CoreHolder.Holder.get().pushController.sendPacket(StringDecoder.decode("").intern() + PushConfig.clientId, packet, false);
    LogHelper.log(StringDecoder.decode("").intern());
  }

  /**
   * Always returns false after acting. Packets are queued only while a controller exists; connect
   * and disconnect events change session state.
   */
  @Override
  public final boolean onEvent(Object event) {
    PushController ctrl = CoreHolder.Holder.get().pushController;
    if((event instanceof Packet) && ctrl != null) {
      PushController.queueCommand(((Packet)event));
    }
    else if((event instanceof ConnectEvent)) {
      LogHelper.log(StringDecoder.decode("").intern());

      // The cached address pool is flushed and then reloaded after the service is marked active,
      // so the reload sees the fresh state.
      com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress().flush();
      XfrPool pool = com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress();
      ServiceManager.getInstance().setState(ServiceManager.State.ACTIVE);
      pool.reload();
      if(PushController.isPaused()) {
        LogHelper.log(PushController.logTag + StringDecoder.decode("").intern());
      }
      else {
        LogHelper.log(PushController.logTag + StringDecoder.decode("").intern());
      }

      PacketRegistry<PacketFilter> options = TaskExecutor.getInstance().registry;
      if(options != null) {
        options.register(SocketWorker.class);
      }

      // A new connection starts from a fresh session.
      PushController.resetSession(false);
    }
    else if((event instanceof DisconnectEvent )) {
      LogHelper.log(StringDecoder.decode("").intern());

      // The session is ended only once: the flag is cleared before disconnect, so a second
      // DisconnectEvent skips this block.
      if(PushConfig.loggedIn) {
        PushConfig.loggedIn = false;
        LogHelper.log(StringDecoder.decode("").intern());
        CoreManager.getInstance().disconnect();
      }

      // -1 clears the codec's last sequence id so a new connection does not continue from the old
      // one.
      PacketCodec.lastSeqId = -1;
      // Reconnect is attempted only when not suspended, security is initialized and reconnect is
      // allowed; each other case only logs.
      if(PushConfig.suspended) {
        LogHelper.log(PushController.logTag + StringDecoder.decode("").intern());
        LogServiceClient.getInstance().writeLog(StringDecoder.decode("").intern());
      }
      else if(!SecurityHelper.isInitialized()) {
        LogHelper.log(PushController.logTag + StringDecoder.decode("").intern());
      }
      else if(PushConfig.allowReconnect) {
        PushController.scheduleHeartbeat();
      }
      else {
        LogHelper.log(PushController.logTag + StringDecoder.decode("").intern());
      }
    }

    return false;
  }

  /**
   * Returns false only for null; every other packet counts as handled even without a registered
   * handler.
   */
  @Override
  public final boolean onPacket(Packet packet) {
    if(packet == null) {
      return false;
    }

    MessageHandler handler = PushDispatcher.handlers.get(packet.packetType);
    // These six packet kinds count as traffic, and their class name lets the connection manager
    // complete tasks waiting on that kind.
    if(packet instanceof StatusMessage || packet instanceof ResultPacket || packet instanceof CommandPacket || packet instanceof MessagePacket || packet instanceof HeartbeatResponse
    || packet instanceof LoginResponse) {
      LogHelper.log(StringDecoder.decode("").intern() + packet.getClass().getName() + StringDecoder.decode("").intern());
      com.igexin.net.socket.connection.ConnectionManager.getInstance().processTasks(packet.getClass().getName());
    }

    // Only data-bearing packets prove the link works, so they clear the back-off and the address
    // state; heartbeat and login responses do not.
    if(packet instanceof ResultPacket || packet instanceof CommandPacket || packet instanceof MessagePacket) {
      PushConfig.reconnectDelay = 0;
      com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress().reset();
    }

    if(handler != null) {
      handler.onPacket(packet);
    }

    // Any received packet pushes the bootstrap timer forward.
    BootstrapTask.getInstance().scheduleNext();
    return true;
  }

  @Override
  public final void onInit() {
  }

  @Override
  public final void onStop() {
  }

  /**
   * Uploads device and client info in the background, limited by a retry counter that resets once
   * more than 86400000 ms (one day) has passed since installTime. A count of 5 still passes and
   * becomes 6; at 6 later calls return at once.
   */
  public final void scheduleStatsUpload() {
    try {
      if(System.currentTimeMillis() - PushConfig.installTime - 86400000 > 0) {
        SessionManager.getInstance().setRetryCount(0);
        SessionManager.getInstance().setLastTime(System.currentTimeMillis());
      }

      if(PushConfig.retryCount > 5) {
        return;
      }

      SessionManager.getInstance().setRetryCount(PushConfig.retryCount + 1);
      // The task runs on the executor, so this method returns before anything is built or sent.
      // Throwables inside the task are swallowed.
      TaskExecutor.getInstance().schedule(new Task() {
        private boolean firstRun = true;

        @Override
        public final void execute() {
          // Device info is refreshed first so the ClientInfo built next reads current values.
          DeviceInfo.refreshDeviceInfo();
            try {
              com.igexin.push.core.b.ClientInfo obj = new com.igexin.push.core.b.ClientInfo();
              // The timestamp from ClientInfo is used as both the record time and the packet
              // message id.
              long timestamp = obj.n_2;
              JSONObject info = new JSONObject();
              info.put(StringDecoder.decode("").intern(), obj.a_4==null?"":obj.a_4);
              info.put(StringDecoder.decode("").intern(), obj.b==null?"":obj.b);
              info.put(StringDecoder.decode("").intern(), obj.c_3==null?"":obj.c_3);
              info.put(StringDecoder.decode("").intern(), obj.d==null?"":obj.d);
              info.put(StringDecoder.decode("").intern(), obj.e==null?"":obj.e);
              info.put(StringDecoder.decode("").intern(), obj.f==null?"":obj.f);
              info.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
              info.put(StringDecoder.decode("").intern(), obj.k==null?"":obj.k);
              info.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + (obj.g==null?"":obj.g));
              info.put(StringDecoder.decode("").intern(), obj.l==null?"":obj.l);
              info.put(StringDecoder.decode("").intern(), obj.m==null?"":obj.m);
              info.put(StringDecoder.decode("").intern(), obj.j==null?"":obj.j);
              info.put(StringDecoder.decode("").intern(), obj.i==null?"":obj.i);
              info.put(StringDecoder.decode("").intern(), DeviceInfo.getDeviceBrand());
              info.put(StringDecoder.decode("").intern(), DeviceInfo.getDeviceModel());
              info.put(StringDecoder.decode("").intern(), TextUtils.isEmpty(obj.o)?"":obj.o);
              info.put(StringDecoder.decode("").intern(), PushConfig.deviceTag==null?"":PushConfig.deviceTag);

              String clsName = CoreContext.CoreHelper.getInstance().getServiceClass(PushConfig.appContext).getName();
              // The service class is reported only when it differs from the default, matching the
              // cache rule in handleStartIntent.
              if(!CoreConstants.serviceClassName.equals(clsName)) {
                info.put(StringDecoder.decode("").intern(), clsName);
              }

              CoreContext.CoreHelper.getInstance();
              String loaderName = CoreContext.getSdkName(PushConfig.appContext);
              info.put(StringDecoder.decode("").intern(), loaderName);

              info.put(StringDecoder.decode("").intern(), (PushEnvChecker.areNotificationsEnabled(PushConfig.appContext) ? 1 : 0));
              // The raw device id is passed through ConfigReader.decode with an empty fallback,
              // then matches of a pattern are removed.
              info.put(StringDecoder.decode("").intern(), ConfigReader.decode(PushConfig.rawDeviceId, "").replaceAll(StringDecoder.decode("").intern(), ""));

              JSONObject request = new JSONObject();
              request.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
              request.put(StringDecoder.decode("").intern(), String.valueOf(obj.n_2));
              request.put(StringDecoder.decode("").intern(), info);
              String content = request.toString();
              LogHelper.log(StringDecoder.decode("").intern() + String.valueOf(content));
              MessageStore dumpr = MessageStore.getInstance();
              if(dumpr != null) {
                dumpr.addRecord(new PushMessage(timestamp, content, (byte)5, timestamp));
              }

              DataPacket packet = new DataPacket();
              packet.flags2 = 128;
              packet.messageId = (int)timestamp;
              packet.topic = StringDecoder.decode("").intern();
              packet.payload = content;
              packet.appId = PushConfig.clientId;

              CoreHolder.Holder.get().pushController.sendPacket(StringDecoder.decode("").intern() + PushConfig.clientId, packet, false);
              // When the current signature differs from the expected one it is saved to the
              // session, so a later comparison reflects what was uploaded.
              if(!ConfigReader.equalsSafe(PushConfig.expectedSign, PushConfig.currentSign)) {
                SessionManager.getInstance().setSessionValue(PushConfig.currentSign);
              }
            }
            catch(Throwable e) {
            }
        }
      }, false, true);
    }
    catch(Throwable e) {
    }
  }

  /**
   * Deletes dated files in a fixed directory once they are more than six whole days from today in
   * either direction. A name must start with the prefix, end with the suffix and have exactly 15
   * more characters than the prefix: one separator, a 10-character date part and 4 trailing
   * characters.
   */
  public static void cleanOldFiles() {
    String path = StringDecoder.decode("").intern();
    File file = new File(path);
    if(!file.exists()) {
      return;
    }

    String[] fileNames = file.list();
    if(fileNames == null) {
      return;
    }

    SimpleDateFormat dateFormatter = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault());
    String currentDate = dateFormatter.format(new Date());
    String filePrefix = PushConfig.filePrefix;
    // A null prefix falls back to a fixed one, so the name checks below never see null.
    if(filePrefix == null) {
      filePrefix = StringDecoder.decode("").intern();
    }

    for(String fileName: fileNames) {
      int nameLen = fileName.length();
      // Empty branches act as continue: names that fail either check are skipped.
      if(!fileName.startsWith(filePrefix) || !fileName.endsWith(StringDecoder.decode("").intern())) {
      }
      else if(nameLen <= filePrefix.length() + 14 || !(filePrefix.equals(fileName.substring(0, nameLen-15)))) {
      }
      else {
        // For a prefix of length 5 and a name of length 20, this takes characters 6 to 15, the
        // 10-character date part.
        String datePart = fileName.substring(filePrefix.length() + 1, nameLen-4);
        try {
          Date tmpDate = dateFormatter.parse(datePart);
          // Both sides are parsed with the same format, so the time of day drops out. Integer
          // division counts whole days, and for example 7 days apart gives 7, which is more than
          // 6, so the file is deleted.
          if(Math.abs((dateFormatter.parse(currentDate).getTime() - tmpDate.getTime()) / 86400000L) > 6) {
            File tmpFile = new File(path + fileName);
            if(tmpFile.exists()) {
              tmpFile.delete();
            }
          }
        }
        catch(Exception ex) {
        }
      }
    }
  }

  public static void refreshScreenState() {
    PushEnvChecker.updateScreenState();
  }

  /**
   * Does nothing while logging is on; otherwise logging is disabled once nextCheckTime has passed.
   */
  public static void checkExpiration() {
    if(LogHelper.enabled) {
      return;
    }

    if(PushConfig.nextCheckTime < System.currentTimeMillis()) {
      SessionManager.getInstance().setLoggingEnabled(false);
      if(!PushConfig.pendingFlag) {
      }
    }
  }

  /**
   * Each flag stores the schedule result, so a task whose scheduling failed is tried again on the
   * next call. Services start only while scheduledSync is false.
   */
  public static void initTasks() {
    if(!PushConfig.scheduledBootstrap) {
      PushConfig.scheduledBootstrap = TaskExecutor.getInstance().schedule(BootstrapTask.getInstance(), false, true);
    }

    if(!PushConfig.scheduledHeartbeat) {
      PushConfig.scheduledHeartbeat = TaskExecutor.getInstance().schedule(HeartbeatTask.getInstance(), true, true);
    }

    if(PushConfig.scheduledSync) {
      return;
    }

    CoreHolder.Holder.get().startServices();
  }

  private static boolean isEnabled() {
    return false;
  }
}
