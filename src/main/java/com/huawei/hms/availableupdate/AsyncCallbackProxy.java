/*
 * Wraps another Downloader so that download runs on one shared background thread and each callback
 * from it is re-posted to the main looper. Because the executor is static and single-threaded,
 * downloads from all proxies run one after another in submission order. cancel goes straight to
 * the delegate on the calling thread.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Runs downloads on a single background thread and posts the callbacks to the main thread.
public class AsyncCallbackProxy implements Downloader {

    /**
     * Shared by every instance, so a queued download waits until earlier ones return from the
     * delegate.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public final Downloader delegate;

    public AsyncCallbackProxy(Downloader bd) {
        Checker.checkNonNull(bd, H77eed220._se_v1("").intern());
        this.delegate = bd;
    }

    @Override
    public void download(DownloadCallback callback, DownloadRequest req) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // The delegate gets the wrapped callback, so it may call it from the worker
                // thread.
                delegate.download(mainThreadCallback(callback), req);
            }
        });
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    /**
     * Each call posts through a new main-looper Handler, and the posts keep the order in which the
     * callback was called.
     */
    public static DownloadCallback mainThreadCallback(final DownloadCallback c) {
        return new DownloadCallback() {

            @Override
            public void onStatus(final int status, final DownloadRequest req) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        c.onStatus(status, req);
                    }
                });
            }

            @Override
            public void onDownloaded(final int status, final int rCode, final int updatedCode, final File destination) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        c.onDownloaded(status, rCode, updatedCode, destination);
                    }
                });
            }
        };
    }
}
