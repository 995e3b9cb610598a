package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.format.CallerLogFormatter;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogPipelineTest {
    @Test
    public void switchFileTurnsFileLoggingOnAndOnlyTheLevelGoesOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        final List<Integer> levels = new ArrayList<>();
        ILogFormatter formatter = new ILogFormatter() {
            @Override
            public void log(int level, String tag, String msg, Throwable err) {
                levels.add(level);
            }
        };
        assertFalse(new ConfigLogController(context, formatter).isLoggable(3, "t"));

        // the switch file: files dir + hidden dir ("") + package + hidden suffix (""), key "" = true
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir().getAbsolutePath() + context.getPackageName()))) {
            writer.write("=true\n");
        }
        ConfigLogController controller = new ConfigLogController(context, formatter);

        assertTrue(controller.isLoggable(3, "t"));
        assertTrue(controller.isLoggable(0x23, "t"));
        assertFalse(controller.isLoggable(0x13, "t"));
        controller.log(0x23, "t", "m", null);
        assertEquals(Integer.valueOf(3), levels.get(0));
    }

    @Test
    public void callerFormatterAddsTheStackTraceOfTheError() {
        final List<String> lines = new ArrayList<>();
        CallerLogFormatter formatter = new CallerLogFormatter(new ILogDestination() {
            @Override
            public void log(int level, String tag, String msg) {
                lines.add(level + " " + tag + " " + msg);
            }
        });

        formatter.log(6, "gtc", "failed", new IllegalStateException("boom"));

        assertTrue(lines.get(0), lines.get(0).startsWith("6 gtc failed"));
        assertTrue(lines.get(0), lines.get(0).contains("java.lang.IllegalStateException: boom"));
    }
}
