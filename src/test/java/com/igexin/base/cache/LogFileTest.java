/*
 * Sends ten debug lines through LogHelper, checks that they collect in the newest LogCache
 * registered with CacheFlusher, and checks that one flush empties that cache into its file.
 */
package com.igexin.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.CoreContext;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug log builds its file logger on first use; the flusher drains it into the log file. */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {
    @Test
    public void debugLinesReachTheLogCacheAndAreFlushedToItsFile() {
        Application app = RuntimeEnvironment.getApplication();
        // The log file path is built from this context, so it must be set before the first log
        // call.
        CoreContext.appContext = app;
        LogHelper.enabled = true;
        for (int i = 0; i < 10; i++) {
            LogHelper.log("line %d", i);
        }
        CacheFlusher flusher = CacheFlusher.getInstance();
        // The cache created by the first log call is the last one in the flusher's list.
        LogCache cache = flusher.caches.get(flusher.caches.size() - 1);
        // The package name is appended to the external files folder with no separator.
        assertEquals(app.getExternalFilesDir("") + app.getPackageName(), cache.filePath);
        assertEquals(10, cache.lines.size());
        // run() is called on this thread, so the flush has finished when it returns.
        flusher.run();
        assertEquals(0, cache.lines.size());
        assertTrue(new File(cache.filePath).isFile());
    }
}
