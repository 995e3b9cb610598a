/*
 * Tests BetaReceiver, the manifest receiver that pauses and resumes upgrade downloads on network
 * changes and handles clicks on the upgrade notification. DownloadTask does its work on
 * TaskExecutor, so each test waits for that worker with a posted latch before checking status, the
 * static netListeners map, UpgradeDialog.instance and the activities the installer starts. setUp
 * clears netListeners and writes a six-byte file that every task downloads through a file URI.
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The upgrade download's receiver, declared in the manifest: network changes and notification clicks. */
@RunWith(RobolectricTestRunner.class)
public class BetaReceiverTest {
    private Application app;
    private File source;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Code under test reads the context from this global, so it is set before any task or
        // broadcast runs.
        BetaGlobal.instance.context = app;
        // netListeners is static, so listeners left by an earlier test are cleared first to keep
        // them from reacting to this test's broadcasts.
        BetaReceiver.netListeners.clear();
        source = new File(app.getCacheDir(), "served.apk");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Six bytes, which the first test checks as the saved file's length.
            out.write(new byte[] {'P', 'K', 3, 4, 1, 2});
        }
    }

    /**
     * Makes the given network type the active network and reports it as connected.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * Receivers run on the main looper; idling it delivers the broadcast before the method
     * returns.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts a latch countdown to TaskExecutor and waits up to 10 seconds for it to run, so
     * download work queued earlier has run before the caller's assertions.
     */
    private static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void mobileNetworkStopsTheDownloadAndWifiResumesItToTheInstaller() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        DownloadTask task = new DownloadTask(source.toURI().toString(), new File(app.getCacheDir(), "got.apk"), "");
        BetaReceiver.addTask(task);
        // Occupies the worker so the download cannot start before the network has switched to
        // mobile.
        CountDownLatch hold = new CountDownLatch(1);
        TaskExecutor.getInstance().post(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        network(ConnectivityManager.TYPE_MOBILE);
        // The connectivity broadcast arrives while the network is mobile and the worker is still
        // blocked.
        broadcast(new Intent(""));
        // The download is queued behind the blocked task. When the blocking task is released, the
        // download runs on the mobile network and stops.
        task.download();
        hold.countDown();
        drainWorker();
        assertEquals(DownloadTask.STOPPED, task.getStatus());
        // The stopped download's listener is kept under its URL and holds the current
        // UpgradeDialog.
        assertSame(BetaReceiver.netListeners.get(task.getDownloadUrl()).dialog, UpgradeDialog.instance);

        network(ConnectivityManager.TYPE_WIFI);
        broadcast(new Intent(""));
        // Drained twice, so that work queued by the first pass has also finished before completion
        // is checked.
        drainWorker();
        drainWorker();
        assertEquals(DownloadTask.COMPLETE, task.getStatus());
        assertEquals(6, task.getSaveFile().length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is opened with a content URI, not a file URI.
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void notificationClickStartsTheDownloadOrShowsTheDialog() throws Exception {
        // The action the receiver treats as a notification click. The click intent below also
        // names BetaReceiver explicitly.
        BetaNotifyManager.instance.intentFilter = app.getPackageName() + ".beta.NOTIFY";
        // The test expects this MD5 to let the finished download go on to the installer, as the
        // last check in this first part shows.
        DownloadTask task = new DownloadTask(source.toURI().toString(), new File(app.getCacheDir(), "new.apk"),
                "E5F822A8E1837F9EFF4854714FAE1BF8");
        BetaNotifyManager.instance.task = task;
        UpgradeDialog dialog = new UpgradeDialog();
        UpgradeDialog.instance = dialog;
        Intent click = new Intent(BetaNotifyManager.instance.intentFilter).setClass(app, BetaReceiver.class);
        // The extra's key is a hidden name ("").
        broadcast(new Intent(click).putExtra("", 1));
        drainWorker();
        drainWorker();
        assertTrue(BetaReceiver.netListeners.containsKey(task.getDownloadUrl()));
        assertEquals(DownloadTask.DOWNLOADING, dialog.buttonStatus);
        assertEquals(DownloadTask.COMPLETE, task.getStatus());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        UpgradeDialog upgrade = new UpgradeDialog();
        BetaNotifyManager.instance.fragment = upgrade;
        // Extra value 2 shows the notification manager's fragment as the current dialog and starts
        // no activity.
        broadcast(new Intent(click).putExtra("", 2));
        drainWorker();
        assertSame(upgrade, UpgradeDialog.instance);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDownloadThatDiffersFromTheUpgradesMd5IsNotInstalled() throws Exception {
        // An MD5 of "AB" cannot match the downloaded file. The download still completes, but no
        // install activity is started.
        DownloadTask task = new DownloadTask(source.toURI().toString(), new File(app.getCacheDir(), "bad.apk"), "AB");
        task.download();
        drainWorker();
        assertEquals(DownloadTask.COMPLETE, task.getStatus());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
