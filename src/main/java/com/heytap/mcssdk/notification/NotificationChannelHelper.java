/*
 * Creates the app's default notification channel, only on API 26 and later, where channels exist.
 * createDefaultChannel hands the work to ThreadUtil.execute, checks a PushPreferences flag, and
 * stores createChannel's result in that flag. A failed attempt leaves the flag false and is
 * retried on a later call, while a success makes later calls do nothing. The channel name comes
 * from a string resource, with a fallback when that is empty.
 */
package com.heytap.mcssdk.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.PushPreferences;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.pushsdk.R;

public class NotificationChannelHelper {
    private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";
    private static final String CHANNEL_ID = "Heytap PUSH";
    private static final int CHANNEL_IMPORTANCE = 3;

    public NotificationChannelHelper() {
    }

    /**
     * Returns false for a null context or when the system service lookup yields null; otherwise it
     * registers the channel and returns true.
     */
    @TargetApi(26)
    private boolean createChannel(Context context, String channelId, String channelName, int importance) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
        if (notificationManager == null) {
            return false;
        }
        notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
        return true;
    }

    public void createDefaultChannel(final Context context) {
        // Below API 26 nothing runs and the preference flag is left untouched.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (!PushPreferences.getInstance().isChannelCreated()) {
                    String string = context.getString(R.string.system_default_channel);
                    if (TextUtils.isEmpty(string)) {
                        string = StringDecoder.decode("").intern();
                    }
                    PushPreferences.getInstance().setChannelCreated(createChannel(context, StringDecoder.decode("").intern(), string, CHANNEL_IMPORTANCE));
                }
            }
        });
    }
}
