package com.heytap.mcssdk.report;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.Collections;

/** Reports one event of one message to the push service app. */
public class MessageReporter {
    public static void report(Context context, String eventId, DataMessage message) {
        StatisticUtils.statisticEvent(context, Collections.singletonMap(eventId, Collections.singletonList(message)));
    }
}
