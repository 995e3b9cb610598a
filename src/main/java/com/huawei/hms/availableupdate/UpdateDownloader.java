package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * This class is used for downloading files based on HTTP.<p>
 */
public class UpdateDownloader implements Downloader {

    public final HttpClient httpClient = new HttpDownloader();

    public final Context context;

    public final CacheRecord cache = new CacheRecord();

    public File targetFile;

    public DownloadCallback listener;

    public UpdateDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Create an OutputStream for download file writing based on the input file parameter.<p>
     * Also operate the info field of cache.
     * @param target the target file to output
     * @param expectedSize the expected downloaded file size
     * @param packageName the package name of the apk file
     * @return the OutputStream for download file writing
     * @throws IOException if IO error occurs
     * @see RandomAccessOutputStream
     */
    public final RandomAccessOutputStream createOutputStream(File target, final int expectedSize,
            final String packageName)
            throws IOException {
        return new RandomAccessOutputStream(target, expectedSize) {

            // Minimum interval between progress reports, in milliseconds
            private static final long INTERVAL = 1000;

            public long lastUpdateTime = 0;

            public int current = cache.getRetryCount();

            @Override
            public void write(byte[] buffer, int offset, int count) throws IOException {
                super.write(buffer, offset, count);
                current += count;

                // 200 * 1024 * 1024
                // No progress is reported beyond 200MB
                if (current > 209_715_200) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                if (Math.abs(currentTime - lastUpdateTime) > INTERVAL) {
                    lastUpdateTime = currentTime;
                    reportProgress(current);
                }

                if (current == expectedSize) {
                    reportProgress(current);
                }
            }

            public final void reportProgress(int offset) {
                cache.saveRetryCount(UpdateDownloader.this.getContext(), offset, packageName);
                notifyListener(2100, offset, expectedSize);
            }
        };
    }

    /**
     * Cancel the download process.
     */
    @Override
    public void cancel() {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        setListener(null);
        httpClient.cancel();
    }

    /**
     * Notify status through the callback function.<p>
     * @param status Download status
     * @param current Current progress
     * @param expectedSize Download target file size
     */
    public final synchronized void notifyListener(int status, int current, int expectedSize) {
        if (listener != null) {
            listener.onDownloaded(status, current, expectedSize, targetFile);
        }
    }

    public final synchronized void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Download a file through URL.<p>
     * First, create the download target file and it's directory.<p>
     * Second, according to the target file name, find whether a partial file exists. If so, check whether a new version has been downloaded.<p>
     * Third, download the file.<p>
     * Check whether the downloaded file matches the current version.<p>
     * @param callback Download result callback messenger
     * @param request Download request
     */
    @Override
    public void download(DownloadCallback callback, DownloadRequest request) {
        Checker.checkNonNull(callback, StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        setListener(callback);

        if (request == null || !request.isValid()) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }

        String storage = Environment.getExternalStorageState();
        if (!StringDecoder._se_v1("").intern().equals(storage)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }

        String apkPackageName = request.packageName;
        if (TextUtils.isEmpty(apkPackageName)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }

        targetFile = UpdateProvider.getLocalFile(context, apkPackageName + StringDecoder._se_v1("").intern());
        if (targetFile == null) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        File directory = targetFile.getParentFile();
        if (directory == null || !directory.mkdirs() && !directory.isDirectory()) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }

        // The space is enough if it's usable is 3 times the apk file size.
        if (directory.getUsableSpace() < request.size * 3L) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2203, 0, 0);
            return;
        }

        try {
            doDownload(request);
        } catch (DownloadException e) {
            HMSLog.w(tag, StringDecoder._se_v1("").intern());
            notifyListener(2101, 0, 0);
        }
    }

    /**
     * Call the actual download method interface based on DownloadRequest.<p>
     * First, get the partial caching information and match with the current downloaded file version.<p>
     * Second, download the file.<p>
     * Third, check whether the downloaded file matches the current version.<p>
     * @param request download request
     * @throws DownloadException download exception
     */
    public void doDownload(DownloadRequest request) throws DownloadException {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());

        RandomAccessOutputStream outputStream = null;
        int httpStatusCode;
        try {
            String packageName = request.packageName;
            if (TextUtils.isEmpty(packageName)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyListener(2201, 0, 0);
                return;
            }

            cache.load(getContext(), packageName);
            if (cache.matches(request.url, request.size, request.hash)) {
                if (cache.getRetryCount() == cache.getVersionCode()) {
                    if (FileUtil.verifyHash(request.hash, targetFile)) {
                        // Downloaded file has already exists.
                        notifyListener(2000, 0, 0);
                        return;
                    }
                    cache.setInfo(request.url, request.size, request.hash);
                    outputStream = createOutputStream(targetFile, request.size, packageName);
                } else {
                    outputStream = createOutputStream(targetFile, request.size, packageName);
                    outputStream.seek(cache.getRetryCount());
                }
            } else {
                cache.setInfo(request.url, request.size, request.hash);
                outputStream = createOutputStream(targetFile, request.size, packageName);
            }

            httpStatusCode = httpClient.download(request.url, outputStream, cache.getRetryCount(),
                    cache.getVersionCode(), context);

            if (httpStatusCode == HttpURLConnection.HTTP_OK || httpStatusCode == HttpURLConnection.HTTP_PARTIAL) {
                if (FileUtil.verifyHash(request.hash, targetFile)) {
                    notifyListener(2000, 0, 0);
                } else {
                    notifyListener(2202, 0, 0);
                }
            } else {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + httpStatusCode);
                notifyListener(2201, 0, 0);
            }
        } catch (IOException e) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            notifyListener(2201, 0, 0);
        } finally {
            httpClient.close();
            IOUtils.closeQuietly(outputStream);
        }
    }

    public Context getContext() {
        return context;
    }

}
