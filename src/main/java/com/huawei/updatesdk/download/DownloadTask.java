/*
 * Downloads a package over HTTPS in the background into a cache directory under the configured
 * storage path, checks its length and hash, and reports progress and outcome as Handler messages
 * that ProgressHandler turns into EventDispatcher notifications. doInBackground registers the task
 * with TaskManager, downloadToFile opens the target file, and downloadContent streams the response
 * into it and, in its finally block, reports failure, removes the task and disconnects. The
 * connection and cancelled fields are shared with cancelDownload, which runs on its own thread,
 * disconnects the live connection so the read loop fails, and deletes the cache directory. A
 * failed download also deletes that directory.
 */
package com.huawei.updatesdk.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.b.dispatch.EventDispatcher;
import com.huawei.updatesdk.b.task.TaskManager;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.intent.wrapper.SafeIntent;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.strings.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    private String fileName = null;
    private DownloadInfo task = null;

    /**
     * Handler() binds to the Looper of the thread that builds the task, so status messages are
     * handled on that thread, not the background one.
     */
    private Handler handler = new ProgressHandler();
    private HttpsURLConnection connection = null;
    /**
     * Set only by cancelDownload just before it disconnects; downloadContent reads it to report
     * status 3 instead of 5.
     */
    private boolean cancelled = false;

    public static class ProgressHandler extends Handler {
        private ProgressHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Object object = message.obj;
            if (!(object instanceof DownloadInfo)) {
                return;
            }
            DownloadInfo downloadInfo = (DownloadInfo) object;
            Intent intent = new Intent();
            SafeIntent safeIntent = SafeIntent.wrap(intent);
            switch (message.what) {
                // Progress: the total and downloaded sizes go into intent extras and are sent as
                // an update.
                case 2:
                    long total = downloadInfo.getTotalSize();
                    intent.putExtra(StringDecoder.decode("").intern(), total);
                    long dlLen = downloadInfo.getDownloadedSize();
                    intent.putExtra(StringDecoder.decode("").intern(), dlLen);
                    EventDispatcher.getInstance().notifyUpdate(safeIntent);
                    break;
                // A verified download launches the installer for the file in the cache directory
                // and then, with no break, falls into the 3/5 branch, so it also sends
                // notifyCancel carrying code 4 in the bundle.
                case 4:
                    Context ctx = GlobalConfig.getInstance().getContext();
                    final String appPath = getCacheDir() + StringDecoder.decode("").intern();
                    final String pkgName = downloadInfo.getPackageName();
                    InstallLauncher.launchInstaller(ctx, appPath, pkgName);
                case 3:
                case 5:
                    Bundle bundle = new Bundle();
                    int what = message.what;
                    bundle.putInt(StringDecoder.decode("").intern(), what);
                    intent.putExtras(bundle);
                    EventDispatcher.getInstance().notifyCancel(safeIntent);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * fileName stays null when the package name is empty; it is passed as the package name in
     * every status message.
     */
    public DownloadTask(DownloadInfo task) {
        this.task = task;
        if (!TextUtils.isEmpty(task.getPackageName())) {
            fileName = task.getPackageName();
        }
    }

    /**
     * Work runs on a new thread so the caller returns at once; cancelled is set before disconnect
     * so the read that then fails is reported as 3, not 5. The cache directory is deleted even
     * when no connection was ever opened.
     */
    public void cancelDownload() {
        new Thread(new Runnable() {
            public void run() {
                if (connection != null) {
                    cancelled = true;
                    connection.disconnect();
                }
                String path = DownloadTask.getCacheDir();
                FileUtils.deleteRecursively(new File(path));
            }
        }).start();
    }

    /**
     * After this, sendStatus drops every message, so no further events reach EventDispatcher.
     */
    public void detachHandler() {
        handler = null;
    }


    @Override
    public void onCancelled() {
        super.onCancelled();
        cancelDownload();
    }

    @Override
    public Void doInBackground(Void... params) {
        // Removed again in downloadContent's finally block.
        TaskManager.addTask(this);
        String path = getCacheDir();
        downloadToFile(task, path);
        return null;
    }

    // action 2: progress, 4: download verified, 3: cancelled, 5: failed
    private void sendStatus(int status, long total, String pkgName, int action) {
        // The downloaded size is an int widened to long here; each call builds a fresh
        // DownloadInfo, so the handler gets a snapshot of the counters.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadedSize(status);
        downloadInfo.setTotalSize(total);
        downloadInfo.setPackageName(pkgName);
        // With no handler the snapshot is simply discarded.
        if (null == handler) {
            return;
        }
        Message msg = handler.obtainMessage(action, downloadInfo);
        handler.sendMessage(msg);
    }

    private void disconnect2() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Appends a decoded suffix to the storage path and creates the directory with parents if
     * needed; returns "" when the storage path is unset or mkdirs fails. Static so ProgressHandler
     * and the cancel thread can call it.
     */
    private static String getCacheDir() {
        String cacheDir = GlobalConfig.getInstance().getStoragePath();
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        cacheDir = cacheDir + StringDecoder.decode("").intern();
        File dir = new File(cacheDir);
        if (dir.exists()) {
            return cacheDir;
        } else {
            if (dir.mkdirs()) {
                return cacheDir;
            } else {
                return "";
            }
        }
    }

    private void downloadToFile(DownloadInfo task, final String cacheDir) {
        String errLine = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        // A null task or empty URL returns without sending any status message.
        if (null == task || TextUtils.isEmpty(task.getDownloadUrl())) {
            return;
        }
        String fileName = cacheDir + StringDecoder.decode("").intern();
        File file = new File(fileName);
        FileOutputStream fileOPStream = null;
        try {
            fileOPStream = new FileOutputStream(file);
            boolean downSucc = downloadContent(task, fileOPStream, fileName);
            if (!downSucc) {
                FileUtils.deleteRecursively(new File(getCacheDir()));
            }
        } catch (FileNotFoundException e) {
            UpdateLog.logError(tag, StringDecoder.decode("").intern() + e.toString());
        } catch (Exception e) {
            UpdateLog.logError(tag, StringDecoder.decode("").intern() + e.toString());
        } finally {
            if (fileOPStream != null) {
                try {
                    fileOPStream.close();
                } catch (IOException e) {
                    UpdateLog.logError(tag, errLine);
                }
            }
        }
    }

    /**
     * The do/while(false) lets each break skip to the finally block, which reports failure; true
     * is returned only when the file passes the size and hash check.
     */
    private boolean downloadContent(DownloadInfo task, OutputStream fileOPStream, String zipFile) {
        long total = -1;
        int size = 0;

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        boolean downlaodSucc = false;
        try {
            do {
                this.connection = ConnectionHelper.getInstance().openConnection(task.getDownloadUrl());
                if (connection == null) {
                    break;
                }
                connection.connect();
                int code = connection.getResponseCode();
                if (200 != code && 206 != code) {
                    break;
                }
                // The expected length comes from the task's declared size, not from the response
                // headers.
                total = task.getTotalSize();
                boolean isZipVaild = false;
                try {
                    bis = new BufferedInputStream(connection.getInputStream(), 8192);
                    bos = new BufferedOutputStream(fileOPStream, 8192);
                    byte[] fileBuffer = new byte[8192];
                    long lastTime = 0;
                    while (true) {
                        int num = bis.read(fileBuffer);
                        if (num != -1) {
                            bos.write(fileBuffer, 0, num);
                            size = size + num;
                            long curr = System.currentTimeMillis();
                            // lastTime starts at 0, so the first chunk always triggers a report;
                            // abs keeps a backward clock jump from suppressing reports.
                            long diff = Math.abs(curr - lastTime);
                            // report progress at most once per second
                            if (diff > 1000) {
                                lastTime = System.currentTimeMillis();
                                // For example with total 5000, a report taken when size reaches
                                // exactly 5000 is skipped, since completion is signalled by code 4
                                // instead.
                                if (size != total) {
                                    sendStatus(size, total, fileName, 2);
                                }
                            }
                        } else {
                            break;
                        }
                    }
                } finally {
                    closeStreams(bis, bos);
                    // Nulling the streams keeps the outer finally from closing them a second time.
                    bis = null;
                    bos = null;
                }
                // With total 1048576, size 1048576 and a stored hash equal to the file's hash
                // ignoring case, the file is valid; a total of 0 or less never validates.
                isZipVaild = size == total && total > 0 && !TextUtils.isEmpty(task.getFileHash())
                        && task.getFileHash().equalsIgnoreCase(FileUtils.hashFile(zipFile, StringDecoder.decode("").intern()));
                if (isZipVaild) {
                    downlaodSucc = true;
                    sendStatus(size, total, fileName, 4);
                }
            } while (false);
        } catch (Exception e) {
            String tag = StringDecoder.decode("").intern();
            String errLine = StringDecoder.decode("").intern();
            UpdateLog.logError(tag, errLine + e.toString());
            // The finally block still runs after this return, so the failure status is sent.
            return false;
        } finally {
            if (!downlaodSucc) {
                // Covers every unsuccessful path, including a null connection, a non-200/206
                // response, a bad hash and exceptions.
                sendStatus(size, total, fileName, cancelled ? 3 : 5);
            }
            closeStreams(bis, bos);
            // Runs whatever the outcome, undoing the registration done in doInBackground.
            TaskManager.getTasks().remove(this);
            disconnect2();
        }
        return downlaodSucc;
    }

    /**
     * Each stream is closed in its own try, so a failure closing one still lets the other close;
     * null streams are skipped.
     */
    private void closeStreams(InputStream bis, OutputStream bos) {
        String tag = StringDecoder.decode("").intern();
        String errLine = StringDecoder.decode("").intern();
        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                UpdateLog.logError(tag, errLine + e.toString());
            }
        }
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                UpdateLog.logError(tag, errLine + e.toString());
            }
        }
    }

}
