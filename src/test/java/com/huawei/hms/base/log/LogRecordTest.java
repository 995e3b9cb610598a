/*
 * Robolectric tests that read the log file back and check each record's layout. The file lives in
 * the app's files directory and is named after the package; the host activity has to have been
 * created first. One test checks that a task's record names the package, the process and thread
 * ids, and the calling file and line. The other sets a level on a fresh LogCore and checks which
 * records reach the file.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.task.ProfileTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.TaskResultSource;

@RunWith(RobolectricTestRunner.class)
public class LogRecordTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The host (the bridge activity, here without a step) sets up the log: its package is the prefix. */
    @Before
    public void startHost() {
        // Only building the activity matters here, and destroying it at once leaves nothing
        // running between tests.
        Robolectric.buildActivity(BridgeActivity.class).create().destroy();
    }

    /**
     * Reads the whole log file as UTF-8. If nothing has been logged yet and the file is missing,
     * this throws.
     */
    private String logFile() throws IOException {
        return new String(Files.readAllBytes(new File(context.getFilesDir(), context.getPackageName()).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void recordNamesThePrefixAndTheCallingFileAndLine() throws Exception {
        new ProfileTask("uri", "", "").doExecute(new PushClient(context),
                new ResponseErrorCode(0, ""), "", new TaskResultSource<Void>());
        // With package "com.example", pid 1234 and thread 1, this is "/com.example 1234:1
        // ProfileTask.java:24]". The assertion adds "[ /" in front, so the file must hold "[
        // //com.example …".
        String header = "/" + context.getPackageName() + " " + Process.myPid() + ":" + Thread.currentThread().getId() + " ProfileTask.java:24]";
        assertTrue(logFile(), logFile().contains("[ /" + header));
        // Type 4 is Log.INFO, so the newest record in the platform log is an info record.
        assertEquals(ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).type, 4);
    }

    @Test
    public void levelFilterAndPrefix() throws Exception {
        LogCore logger = new LogCore();
        // Level 5 is Log.WARN, so only records at that level or above get through.
        logger.a(context, 5, "prefix");
        // Level 4 (INFO) is below the level set above, so this record must not appear.
        logger.a(4, "tag", "dropped");
        // Level 6 (ERROR) passes, and the exception's stack trace follows the message on the next
        // line.
        logger.b(6, "tag", "kept", new IllegalStateException("boom"));
        assertFalse(logFile(), logFile().contains("dropped"));
        assertTrue(logFile(), logFile().contains("[ /tag/prefix "));
        assertTrue(logFile(), logFile().contains("] kept\njava.lang.IllegalStateException: boom"));
        // a(String, String) logs whatever the filter
        logger.a("tag", "always");
        // This two-argument form closes the header with "]" and then starts the message on a new
        // line after a space.
        assertTrue(logFile(), logFile().contains("]\n always"));
    }
}
