/*
 * Checks a feedback Intent and forwards it. handleFeedbackIntent requires two string extras to
 * match this app's package name and app key. It then overwrites the second extra with the app id,
 * dispatches the Intent through PushRouter and fills a PushTaskBean from further extras. An action
 * id, taken from a numeric extra plus 30010, is sent with a result string chosen by a boolean
 * extra to FeedbackImpl. getInstance offers a lazily created singleton that the static handler
 * does not use.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushRouter;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackHandler {

	private static final String EMPTY = "";

	private static FeedbackHandler instance;

	public static FeedbackHandler getInstance() {
		// Double-checked locking: the second null check inside the lock stops two racing threads
		// from each creating an instance.
		if (instance == null) {
			synchronized (FeedbackHandler.class) {
				if (instance == null) {
					instance = new FeedbackHandler();
				}
			}
		}
		return instance;
	}

	public static void handleFeedbackIntent(Intent intent) {
		String getAppId = intent.getStringExtra(StringDecoder._se_v1("").intern());
		String keyName = StringDecoder._se_v1("").intern();
		String getAppKey = intent.getStringExtra(keyName);
		// A missing extra or any mismatch drops the Intent silently, with no dispatch and no
		// feedback.
		if (getAppId != null
				&& getAppKey != null
				&& getAppId.equals(PushConfig.appContext.getPackageName())
				&& getAppKey.equals(PushConfig.appKey)) {
			// The extra that was checked against appKey now carries appId, so receivers of the
			// dispatched Intent see the app id under that key.
			intent.putExtra(keyName, PushConfig.appId);
			PushRouter.getInstance().dispatch(intent);
			PushTaskBean taskBean = new PushTaskBean();
			taskBean.setAppid(intent.getStringExtra(StringDecoder._se_v1("").intern()));
			taskBean.setMessageId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
			taskBean.setTaskId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
			taskBean.setId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
			String trueResultKey = StringDecoder._se_v1("").intern();
			intent.getStringExtra(trueResultKey);
			String falseResultKey = StringDecoder._se_v1("").intern();
			intent.getStringExtra(falseResultKey);
			try {
				// Example: an extra of "5" gives action id 30015. A missing or non-numeric extra
				// throws NumberFormatException, which is caught below, so the Intent is still
				// dispatched but no feedback is sent.
				int actionId = Integer.parseInt(intent.getStringExtra(StringDecoder._se_v1("").intern())) + 30010;
				taskBean.setCurrentActionid(actionId);
				// The boolean extra defaults to false when absent, which selects the false-result
				// string.
				String result = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false) 
						? (StringDecoder._se_v1("").intern() + intent.getStringExtra(trueResultKey))
						: (StringDecoder._se_v1("").intern() + intent.getStringExtra(falseResultKey));
				FeedbackImpl.getInstance().feedbackMessageAction(taskBean, String.valueOf(actionId), result);
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
