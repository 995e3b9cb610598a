package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.hms.update.provider.UpdateProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<int[]> statuses = new ArrayList<>();
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onStatus(int status, DownloadRequest request) {
        }

        @Override
        public void onDownloaded(int status, int current, int total, File file) {
            statuses.add(new int[] {status, current, total});
        }
    };

    private DownloadRequest request() {
        return new DownloadRequest("com.example.client", "https://127.0.0.1:1/client.apk", 1000, "00");
    }

    @Test
    public void downloadRunsOffTheMainThreadAndReportsOnIt() throws Exception {
        // external storage "mounted" is not the state the code accepts (a hidden name, "")
        new AsyncCallbackProxy(new UpdateDownloader(context)).download(callback, request());
        AsyncCallbackProxy.executor.execute(() -> { });
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2204, statuses.get(0)[0]);
    }

    @Test
    public void requestAndStorageAreChecked() {
        UpdateDownloader downloader = new UpdateDownloader(context);
        downloader.download(callback, new DownloadRequest("com.example.client", "", 1000, "00"));
        assertEquals(2201, statuses.get(0)[0]);

        ShadowEnvironment.setExternalStorageState("");
        // The target file's open mode is a hidden name (""), which RandomAccessFile refuses
        assertThrows(IllegalArgumentException.class, () -> downloader.download(callback, request()));
        assertEquals(new File(context.getExternalCacheDir(), "com.example.client").getAbsolutePath(),
                downloader.targetFile.getAbsolutePath());
        assertTrue(downloader.targetFile.getParentFile().isDirectory());
    }

    @Test
    public void httpDownloaderNeedsHttps() throws Exception {
        HttpDownloader http = new HttpDownloader();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(-1, http.download("http://127.0.0.1:1/a.apk", out, 0, 10, context));
        // the request method is a hidden name (""), refused before any connection
        assertThrows(ProtocolException.class, () -> http.download("https://127.0.0.1:1/a.apk", out, 0, 10, context));
        assertEquals(0, http.state);
        http.close();
        assertEquals(-1, http.state);
    }

    @Test
    public void providerPathsMapBothWays() throws Exception {
        File file = UpdateProvider.getLocalFile(context, "com.example.client/v1/client.apk");
        CachePathHelper helper = new CachePathHelper();
        helper.setContext(context);
        android.net.Uri uri = helper.buildUri(file, "com.pushsdk.hms.update.provider");
        assertEquals("com.pushsdk.hms.update.provider", uri.getAuthority());
        assertEquals(file, helper.toFile(uri));
        assertNull(helper.buildUri(new File(context.getCacheDir(), "x.apk"), "a"));
        assertNull(helper.toFile(android.net.Uri.parse("content://a//../../x.apk")));
        assertNull(helper.toFile(android.net.Uri.parse("content://a/tag/x.apk")));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!condition.call() && System.nanoTime() < end) {
            Thread.sleep(10);
        }
    }
}
