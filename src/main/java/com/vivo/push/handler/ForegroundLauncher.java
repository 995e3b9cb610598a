/*
 * Brings the current app to the foreground after a notification click and passes the
 * notification's key/value params along as intent extras. It first scans the running tasks for one
 * whose top activity belongs to this package and restarts that activity. If no such task is found,
 * or the scan throws, it falls back to the package's launch intent. When there is no launch intent
 * either, it only logs an error. SkipActionHandler creates it and runs it on a new thread; run
 * never reads the stored handler.
 */
package com.vivo.push.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.util.List;
import java.util.Map;

final class ForegroundLauncher implements Runnable {
	public final Context context;
	public final SkipActionHandler skipHandler;
	public final Map params;

	public ForegroundLauncher(SkipActionHandler handler, Context context, Map map) {
		this.skipHandler = handler;
		this.context = context;
		this.params = map;
	}

	@Override
	public final void run() {
		String intern = StringDecoder._se_v1("").intern();
		
		String packageName = this.context.getPackageName();

		ActivityManager activityManager = (ActivityManager) this.context
				.getSystemService(StringDecoder._se_v1("")
						.intern());

		// Bring an existing task of this app to the front if there is one
		try {
			// At most 100 tasks are returned, and the loop stops at the first one whose top
			// activity is in this package.
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
			if (runningTasks != null) {
				for (ActivityManager.RunningTaskInfo info : runningTasks) {
					ComponentName componentName = info.topActivity;
					if (componentName.getPackageName().equals(packageName)) {
						PushLogger.debug(intern, new StringBuilder(StringDecoder._se_v1("")
								.intern())
								.append(componentName.getClassName())
								.toString());
						
						Intent intent = new Intent();
						intent.setComponent(componentName);
						// 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP. A
						// non-activity context needs NEW_TASK, and CLEAR_TOP clears activities
						// above an existing instance instead of stacking a new copy.
						intent.setFlags(335544320);
						
						SkipActionHandler.addExtras(intent, params);
						this.context.startActivity(intent);
						// Returning here stops the launch-intent fallback below from starting a
						// second activity.
						return;
					}
				}
			}
		} catch (Exception e) {
			// Any failure during the task scan lands here and then continues to the launch-intent
			// path, so the app can still be opened.
			PushLogger.error(intern,
					StringDecoder._se_v1("")
							.intern(), e);
		}

		Intent intent = this.context.getPackageManager()
				.getLaunchIntentForPackage(this.context.getPackageName());
		if (intent != null) {
			// Only FLAG_ACTIVITY_NEW_TASK is set here, because the launch intent targets the app's
			// entry activity.
			intent.setFlags(268435456);
			SkipActionHandler.addExtras(intent, params);
			this.context.startActivity(intent);
			return;
		}
		
		// Reached only when the package declares no launch activity; nothing is started.
		PushLogger.error(intern, StringDecoder._se_v1("").intern());
	}
	
}
