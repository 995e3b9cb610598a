/*
 * Handles data messages (type 4103) on ThreadUtil's single background thread. A message whose
 * msgCommand equals 1 only cancels the notification with its notify ID and reports the message's
 * event to the push service app through StatisticUtils. Any other message goes to the app's data
 * callback. Nothing runs when no callback is given, even for cancel messages.
 */
package com.heytap.mcssdk.e;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.Logger;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理数据消息：取消通知或交给应用回调处理
 */

public class DataMessageProcessor implements MessageProcessor {

    // msgCommand 为该值时只取消对应通知
    private static final int a = 1;

    /**
     * Logs the statistics extra, notify ID and task ID, cancels the notification, then reports.
     * With a null context, nothing is cancelled or reported.
     */
    private void a(Context context, DataMessage message) {
        if (context == null) {
            Logger.info(StringDecoder._se_v1("").intern());
            return;
        }
        Logger.info(StringDecoder._se_v1("").intern() + message.getStatisticsExtra()
                + StringDecoder._se_v1("").intern() + message.getNotifyID() + StringDecoder._se_v1("").intern() + message.getTaskID());
        ((NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern())).cancel(message.getNotifyID());
        b(context, message);
    }

    /**
     * Wraps the one message in a single-entry map keyed by its event ID, which is the shape
     * statisticEvent takes.
     */
    private void b(Context context, DataMessage message) {
        Map<String, List<DataMessage>> dataMessageMap = new HashMap<>();
        List<DataMessage> messages = new ArrayList<>();
        messages.add(message);
        dataMessageMap.put(message.getEventId(), messages);
        StatisticUtils.statisticEvent(context, dataMessageMap);
    }

    @Override
    public void a(final Context context, final BaseMode mode, final IDataMessageCallBackService callBack) {
        if (mode == null) {
            return;
        }


        if (mode.getType() == 4103) {
            final DataMessage message = (DataMessage) mode;

            if (callBack != null) {
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Compares against the constant a (1); for example, msgCommand 0 goes to
                        // processMessage.
                        if (message.getMsgCommand() == a) {
                            a(context, message);
                        } else {
                            callBack.processMessage(context, message);
                        }
                    }
                });
            }
        }
    }


}
