/*
 * Handles a notification-click command. It checks that the command targets this package, cancels
 * the notification, reports the click back through a params command, then acts on the message's
 * skip type. Type 1 brings the app forward on a new thread via ForegroundLauncher. Type 2 opens
 * the skip content as a URI when it has one of two accepted prefixes. Type 3 only dispatches. Type
 * 4 parses the skip content as an intent URI and starts it only within this package. The message
 * then goes to DispatchTask, except for rejected type-4 intents and unknown types, which are only
 * logged.
 */
package com.vivo.push.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.NotifyMessageParser;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;
import java.util.Map;

final class SkipActionHandler extends PushBaseHandler {

	public static Context getContext(SkipActionHandler handler) {
		return handler.context;
	}
	
	/**
	 * Gives ForegroundLauncher access to the private putExtras.
	 */
	public static Intent addExtras(Intent intent, Map extras) {
		return putExtras(intent, extras);
	}
	
	public SkipActionHandler(AbstractPushCommand pushCommand2) {
		super(pushCommand2);
	}

	@Override
	public final void execute(AbstractPushCommand pushCommand2) {
		
		// The cast assumes the command is a NotificationItemCommand; any other type throws
		// ClassCastException.
		NotificationItemCommand notificationItemCommand = (NotificationItemCommand) pushCommand2;
		InsideNotificationItem insideNotificationItem = notificationItemCommand.getItem();
		
		String string = StringDecoder._se_v1("").intern();
		
		if (insideNotificationItem == null) {
			PushLogger.debug(string, StringDecoder._se_v1("").intern());
			return;
		}
		
		UPSNotificationMessage upsNotificationMessage = NotifyMessageParser.parse(insideNotificationItem);
		String regId = notificationItemCommand.getRegId();
		
		// Only when the reg ID equals this package name is the notification cancelled and
		// processing continued; otherwise the click is logged and dropped.
		boolean target = context.getPackageName().equals(regId);
		if (target) {
			NotifyAdapterUtil.cancelNotify(context);
		} else {
			PushLogger.error(string
					, new StringBuilder(StringDecoder._se_v1("")
					.intern())
					.append(upsNotificationMessage)
					.append(StringDecoder._se_v1("").intern())
					.append(target)
					.toString());
			return;
		}
		
		// The click report carries a fixed entry, the message ID, the package name and, when
		// present, the app key. It is sent before any activity is started.
		ParamsCommand paramsCommand = new ParamsCommand(1030L);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String intern = StringDecoder._se_v1("").intern();
		String param = StringDecoder._se_v1("").intern();
		hashMap.put(intern, param);
		hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(notificationItemCommand.getMsgId()));
		String packageName = context.getPackageName();
		hashMap.put(StringDecoder._se_v1("").intern(), packageName);
		
		String b2 = AppUtil.getAppKey(context, context.getPackageName());
		if (!TextUtils.isEmpty(b2)) {
			hashMap.put(StringDecoder._se_v1("").intern(), b2);
		}
		
		paramsCommand.setParams(hashMap);
		PushManager.getInstance().sendCommand(paramsCommand);
		
		PushLogger.debug(string, new StringBuilder(StringDecoder._se_v1("")
				.intern())
				.append(upsNotificationMessage.getSkipType())
				.append(StringDecoder._se_v1("").intern())
				.toString());

		int skipType = upsNotificationMessage.getSkipType();
		switch (skipType) {
		case 1:
			Context launchContext = this.context;
			Map<String, String> params = upsNotificationMessage.getParams();
			
			// Task lookup and the activity start run on their own thread, and dispatch is queued
			// right away without waiting for them.
			new Thread(new ForegroundLauncher(this, launchContext, params)).start();
			
			dispatchMessage(upsNotificationMessage);
			return;
		case 2:
			String skipContent = upsNotificationMessage.getSkipContent();
			// Content without one of the two accepted prefixes opens nothing, but the message is
			// still dispatched.
			if (skipContent.startsWith(StringDecoder._se_v1("").intern())
					||
				skipContent.startsWith(StringDecoder._se_v1("").intern())) {
				Uri uri = Uri.parse(skipContent);
				Intent intent = new Intent(StringDecoder._se_v1("").intern(), uri);
				// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity
				// context.
				intent.setFlags(268435456);
				putExtras(intent, upsNotificationMessage.getParams());
				
				try {
					context.startActivity(intent);
					
				} catch (Exception e) {
					// A failed start is logged with the URI, and dispatch still follows.
					PushLogger.error(string, StringDecoder._se_v1("").intern() + uri);
				}
			} else {
				PushLogger.error(string, StringDecoder._se_v1("").intern());
			}
			dispatchMessage(upsNotificationMessage);
			return;
		case 3:
			dispatchMessage(upsNotificationMessage);
			return;
		case 4:
			String skipContent2 = upsNotificationMessage.getSkipContent();

			try {
				
				// Flag 1 is Intent.URI_INTENT_SCHEME, so the content is read as an intent: URI
				// that can carry an action, package, component and extras.
				Intent intent2 = Intent.parseUri(skipContent2, 1);
				String packageName2 = intent2.getPackage();
				boolean isEmpty = TextUtils.isEmpty(packageName2);
				String escape = StringDecoder._se_v1("").intern();
				
				// Only intents aimed at this app may be started
				if ((!isEmpty && !context.getPackageName().equals(packageName2))) {
					PushLogger.error(string, new StringBuilder(StringDecoder._se_v1("")
							.intern())
							.append(context.getPackageName())
							.append(escape).append(intent2.getPackage()).toString());
					return;
				}
				
				// A component pointing at another package is rejected the same way, even when the
				// package field is empty. Both rejections return without dispatching the message.
				String packageName3 = intent2.getComponent() == null ? null : intent2.getComponent().getPackageName();
				if (!TextUtils.isEmpty(packageName3) && this.context.getPackageName().equals(packageName3) == false) {
					PushLogger.error(string, new StringBuilder(StringDecoder._se_v1("").intern())
							.append(context.getPackageName())
							.append(escape)
							.append(intent2.getPackage())
							.toString());
					return;
				}
				
				// Clearing the selector and pinning the package to this app keeps resolution
				// inside the app whatever the URI asked for. The added flags are NEW_TASK and
				// CLEAR_TOP.
				intent2.setSelector(null);
				intent2.setPackage(context.getPackageName());
				intent2.addFlags(335544320);
				putExtras(intent2, upsNotificationMessage.getParams());
				// 65536 is PackageManager.MATCH_DEFAULT_ONLY. The intent is started when the
				// resolved activity is exported or when nothing resolves. A resolved activity that
				// is not exported is refused, and the message is not dispatched.
				ActivityInfo resolveActivityInfo = intent2.resolveActivityInfo(context.getPackageManager(), 65536);

				if (resolveActivityInfo == null || resolveActivityInfo.exported) {
					context.startActivity(intent2);
					
				} else {
					PushLogger.error(string, new StringBuilder(StringDecoder._se_v1("")
							.intern())
							.append(resolveActivityInfo.toString())
							.toString());
					return;
				}
				
			} catch (Exception e2) {
				// A parse or start failure is logged with the raw content, then execution falls
				// through to dispatch.
				PushLogger.error(string, StringDecoder._se_v1("")
						.intern() + skipContent2, e2);
			}
			dispatchMessage(upsNotificationMessage);
			return;
			default:
				// Unknown skip types are only logged; the message is not dispatched.
				PushLogger.error(string, new StringBuilder(StringDecoder._se_v1("")
						.intern())
						.append(upsNotificationMessage.getSkipType())
						.toString());
			return;
		}
		
	}

	private void dispatchMessage(UPSNotificationMessage upsNotificationMessage) {
		// Queues the parsed message as a DispatchTask on TaskExecutor instead of handling it
		// inline.
		TaskExecutor.execute(new DispatchTask(this, upsNotificationMessage));
	}

	/**
	 * Copies each entry that has a non-null key into the intent as a string extra and returns the
	 * same intent. A null map and null entries are skipped. Example: {a=1, null=2} adds only extra
	 * a.
	 */
	private static Intent putExtras(Intent intent, Map<String, String> map) {
		if (map != null && map.entrySet() != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry != null && entry.getKey() != null) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}
		}
		return intent;
	}

}
