/*
 * Runs one download through a status shared between callers and the posted job. download marks it
 * downloading, the job copies the stream while it stays so, and stop flips it to stopped so the
 * loop quits before its next read. Only a job that ends still downloading sets complete and passes
 * the file on to be checked and installed.
 */
package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.global.GlobalHelper;
import com.tencent.bugly.proguard.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an upgrade package into its file on the upgrade module's worker; when it is complete the
 * installer is opened. Status: 0 new, 1 complete, 2 downloading, 3 stopped, 4 failed, 5 removed.
 */
public class DownloadTask {
    public static final int NEW = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int STOPPED = 3;
    public static final int FAILED = 4;

    private final String downloadUrl;
    private final File saveFile;
    private final String md5;
    /**
     * Volatile so a stop from another thread is seen by the copying loop.
     */
    private volatile int status = NEW;

    public DownloadTask(String downloadUrl, File saveFile, String md5) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public String getMD5() {
        return md5;
    }

    public void download() {
        // Set before posting, so a stop made before the job runs ends the loop before its first
        // read.
        status = DOWNLOADING;
        TaskExecutor.getInstance().post(() -> {
            try (InputStream in = new URL(downloadUrl).openConnection().getInputStream();
                 OutputStream out = new FileOutputStream(saveFile)) {
                byte[] buffer = new byte[8192];
                // The status is checked before each read; read gives -1 at end of stream.
                for (int n; status == DOWNLOADING && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // Any failure in connecting, reading or writing ends as failed, even after a stop.
                status = FAILED;
                return;
            }
            if (status == DOWNLOADING) {
                status = COMPLETE;
                GlobalHelper.onDownloaded(BetaGlobal.instance.context, saveFile, md5);
            }
        });
    }

    public void stop() {
        if (status == DOWNLOADING) {
            status = STOPPED;
        }
    }
}
