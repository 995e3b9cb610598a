package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor analytics SDK as the network framework reaches it: reporting is on, and
 * each event is kept in memory (there is no analytics server here).
 */
public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<LinkedHashMap<String, String>> events = new ArrayList<>();

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return true;
    }

    public ExecutorService getReportExecutor() {
        return executor;
    }

    public synchronized void onEvent(LinkedHashMap<String, String> data, String eventId) {
        events.add(new LinkedHashMap<>(data));
    }

    /** The events received so far. */
    public synchronized List<LinkedHashMap<String, String>> events() {
        return new ArrayList<>(events);
    }
}
