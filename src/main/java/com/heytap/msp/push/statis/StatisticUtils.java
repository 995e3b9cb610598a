/*
 * Reports message events as broadcasts: each message listed under an event ID yields one
 * ACTION_STATISTIC intent carrying that event ID, the message's task ID and its statistics extra.
 */
package com.heytap.msp.push.statis;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.DataMessage;

import java.util.List;
import java.util.Map;

/** Reports message events to the push service app, one broadcast per message. */
public class StatisticUtils {
    public static final String ACTION_STATISTIC = "com.heytap.mcssdk.action.STATISTIC";

    /**
     * Empty maps or lists send nothing. A map of two event IDs holding three messages in all sends
     * three broadcasts.
     */
    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        for (Map.Entry<String, List<DataMessage>> entry : events.entrySet()) {
            for (DataMessage message : entry.getValue()) {
                context.sendBroadcast(new Intent(ACTION_STATISTIC)
                        .putExtra("eventID", entry.getKey())
                        .putExtra("taskID", message.getTaskID())
                        .putExtra("statisticsExtra", message.getStatisticsExtra()));
            }
        }
    }
}
