/*
 * Base for push command handlers that adds three things to BaseHandler: a stored message callback,
 * a signature check and a notification-permission status code. verifySignature returns true at
 * once when PushManager reports that verification is off. Otherwise it needs a key, non-empty
 * content and a non-empty Base64 signature, and it leaves the actual check to the client codec.
 * getNotificationStatus returns 0 unless notifications are disabled for the app or the looked-up
 * channel is switched off.
 */
package com.vivo.push.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseHandler;
import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.PushLogger;
import com.vivo.push.security.PushClientManager;

import java.security.PublicKey;

public abstract class PushBaseHandler extends BaseHandler {
	/**
	 * Null until setCallback is called.
	 */
	public PushMessageCallback callback;

	public PushBaseHandler(AbstractPushCommand pushCommand2) {
		super(pushCommand2);
	}

	public final void setCallback(PushMessageCallback pushMessageCallback) {
		this.callback = pushMessageCallback;
	}

	public final boolean verifySignature(PublicKey pk, String str, String str2) {
		String str3 = StringDecoder._se_v1("").intern();
		String tagStr = StringDecoder._se_v1("")
				.intern();
		
		if (!PushManager.getInstance().shouldVerifySignature()) {
			PushLogger.debug(tagStr
					, StringDecoder._se_v1("").intern());
			return true;
		}
		
		// Each failing precondition only records a message here; the single debug log at the end
		// reports it and returns false.
		String errMsg = null;
		
		if (pk == null) {
			errMsg = StringDecoder._se_v1("").intern();
			
		} else if (TextUtils.isEmpty(str)) {
			errMsg = StringDecoder._se_v1("").intern();
			
		} else {
			if (!TextUtils.isEmpty(str2)) {
				try {
					PushLogger.debug(tagStr, str.hashCode() + StringDecoder._se_v1("")
							.intern() + str2);

					// The content is encoded with a named charset. The signature is Base64-decoded
					// with flag 2 (NO_WRAP) before the codec checks it against the key.
					if (PushClientManager.getInstance(context).getCodec().verify(str.getBytes(StringDecoder._se_v1("").intern()), pk,
							Base64.decode(str2, 2))) {

						PushLogger.debug(tagStr,
								StringDecoder._se_v1("").intern());

						return true;
					}

					// A signature that does not match is both logged and reported with the content
					// appended; the other failures are only logged.
					PushLogger.debug(tagStr, str3.concat(str));
					PushLogger.reportError(context, str3.concat(str));
					return false;

				} catch (Exception e) {
					e.printStackTrace();
					// A codec or encoding exception is swallowed and turns into a false result,
					// like the other failures.
					errMsg = StringDecoder._se_v1("").intern();
				}
			} else {
				errMsg = StringDecoder._se_v1("").intern();
			}
		}
		PushLogger.debug(tagStr, errMsg);
		return false;
	}

	public final int getNotificationStatus() {
		int sdk = Build.VERSION.SDK_INT;
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(StringDecoder._se_v1("").intern());
		
		int pushAlertStatus = 0;
		
		// A disabled app-level switch wins over any channel state, so 2104 is returned without
		// looking at channels.
		if (notificationManager != null) {
			if (!notificationManager.areNotificationsEnabled()) {
				return 2104;
			}
		}
		
		// Channels exist only from API 26. 2121 is returned when the looked-up channel exists with
		// importance 0 (IMPORTANCE_NONE). A missing manager or channel leaves the result at 0.
		if (sdk >= 26 && notificationManager != null) {
			try {
				NotificationChannel button = notificationManager
						.getNotificationChannel(StringDecoder._se_v1("").intern());
				if (button != null) {
					if (button.getImportance() == 0) {
						pushAlertStatus = 2121;
					}
				}
			} catch (Exception e) {
				// A failing channel lookup only logs a warning, and the status stays 0.
				PushLogger.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			}
		}
		return pushAlertStatus;
	}

}
