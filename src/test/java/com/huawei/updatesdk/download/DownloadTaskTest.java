/*
 * Runs a DownloadTask against the local HTTPS server, with an observer registered on the event
 * dispatcher. It then checks four things: the task is still listed in TaskManager, the SDK's
 * storage folder exists as a directory, the server received no request, and no event reached the
 * observer.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.updatesdk.Loopback;
import com.huawei.updatesdk.b.dispatch.EventDispatcher;
import com.huawei.updatesdk.b.dispatch.UpdateObserver;
import com.huawei.updatesdk.b.task.TaskManager;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.server.ApkFileServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * The APK's file name below the SDK's folder is hidden (""), so the file to write is the folder
     * itself: the download stops before it connects, and tells no observer.
     */
    @Test
    public void downloadStopsAtTheHiddenFileName() throws Exception {
        ApkFileServer server = Loopback.start("loopback.p12");
        // Three bytes are served, matching the total size given to the download below.
        server.put("/app.apk", new byte[]{1, 2, 3});
        List<Integer> events = new ArrayList<>();
        UpdateObserver observer = (event, data) -> events.add(event);
        EventDispatcher.getListener().addObserver(observer);
        DownloadInfo info = new DownloadInfo();
        info.setPackageName("com.example.app");
        info.setDownloadUrl(server.url("/app.apk"));
        info.setTotalSize(3);
        info.setFileHash("00");
        DownloadTask task = new DownloadTask(info);
        // Waits for the background work. The main looper is then idled so that any callbacks it
        // posted have run before events are checked.
        task.executeOnExecutor(Executors.newSingleThreadExecutor()).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleanup comes before the assertions so that a failing assertion leaves no observer or
        // server behind.
        EventDispatcher.getListener().removeObserver(observer);
        server.stop();
        assertTrue(TaskManager.getTasks().contains(task));
        assertTrue(new File(GlobalConfig.getInstance().getStoragePath()).isDirectory());
        // Zero requests shows the task never connected.
        assertEquals(0, server.requestCount());
        assertTrue(events.isEmpty());
    }
}
