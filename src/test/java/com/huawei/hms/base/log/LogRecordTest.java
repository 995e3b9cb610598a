package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.task.ProfileTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.TaskResultSource;

@RunWith(RobolectricTestRunner.class)
public class LogRecordTest {
    private final List<String> records = new ArrayList<>();

    @Before
    public void chainSink() {
        ((d) a.c).a = new b() {
            @Override
            public void a(Context context, String s) {
            }

            @Override
            public void a(String formatted, int level, String tag, String msg) {
                records.add(level + "|" + formatted);
            }
        };
    }

    @After
    public void unchainSink() {
        ((d) a.c).a = null;
    }

    @Test
    public void recordNamesTheCallingFileAndLine() {
        new ProfileTask("uri", "", "").doExecute(new PushClient(RuntimeEnvironment.getApplication()),
                new ResponseErrorCode(0, ""), "", new TaskResultSource<Void>());
        String record = records.get(records.size() - 1);
        String header = "/null " + Process.myPid() + ":" + Thread.currentThread().getId() + " ProfileTask.java:24]";
        assertTrue(record, record.startsWith("4|[ /"));
        assertTrue(record, record.contains(header));
        assertEquals(ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).type, 4);
    }

    @Test
    public void levelFilterAndPrefix() {
        a logger = new a();
        logger.a(RuntimeEnvironment.getApplication(), 5, "prefix");
        logger.a(4, "tag", "dropped");
        logger.b(6, "tag", "kept", new IllegalStateException("boom"));
        assertEquals(1, records.size());
        assertTrue(records.get(0), records.get(0).startsWith("6|[ /tag/prefix "));
        assertTrue(records.get(0), records.get(0).contains("] kept\njava.lang.IllegalStateException: boom"));
        // a(String, String) logs at info level whatever the filter
        logger.a("tag", "always");
        assertTrue(records.get(1), records.get(1).startsWith("4|") && records.get(1).contains("]\n always"));
    }
}
