/*
 * Looks up an update URL in a content provider off the main thread. doInBackground queries the
 * content URI given to the constructor and reads one named column of the first row. It hands the
 * value to OtaManager and stores it in UrlStore under the package name, together with the current
 * time. The task's result is that URL, or null for an empty URI, a null cursor, an empty result or
 * an exception.
 */
package com.huawei.updatesdk.b.e;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaManager;
import com.huawei.updatesdk.service.storage.UrlStore;

public class UriQueryTask extends AsyncTask<Void, Void, String> {
    private String a_4;
    private String b;

    public UriQueryTask(String uri, String packageName) {
        this.a_4 = uri;
        this.b = packageName;
    }

    // Reads the first row of the content URI and stores its value together with the current time.
    @Override
    public String doInBackground(Void... voidArr) {
        String CLOSE_CURSOR_ERROR = H77eed220._se_v1("").intern();
        String TAG = H77eed220._se_v1("").intern();
        Cursor cursor = null;
        // An empty URI string ends the task at once with null, before any query is made.
        if (TextUtils.isEmpty(this.a_4)) {
            return null;
        }
        Uri parse = Uri.parse(this.a_4);
        String url = null;
        try {
            cursor = GlobalConfig.getInstance().getContext().getContentResolver().query(parse, null, null, null, null);
            if (cursor == null) {
                UpdateLog.logWarn(TAG, H77eed220._se_v1("").intern());
            } else if (!cursor.moveToFirst()) {
                UpdateLog.logWarn(TAG, H77eed220._se_v1("").intern());
            } else {
                // url is assigned before the OtaManager and UrlStore calls. If one of those
                // throws, the method still returns the URL that was read, even though not all
                // stores received it.
                url = cursor.getString(cursor.getColumnIndex(H77eed220._se_v1("").intern()));
                OtaManager.getInstance().setUrl(url);
                UrlStore.getInstance().putTimestamp(this.b, System.currentTimeMillis());
                UrlStore.getInstance().putUrl(this.b, url);
            }
            // Each exit path closes the cursor itself: normal completion, the Exception branch and
            // the Throwable branch, which rethrows after closing. A failure to close is only
            // logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    UpdateLog.logError(TAG, CLOSE_CURSOR_ERROR);
                }
            }
        } catch (Exception e2) {
            // Exceptions are logged and swallowed, so the caller only sees the url value reached
            // so far.
            UpdateLog.logWarn(TAG, H77eed220._se_v1("").intern() + e2.toString());
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    UpdateLog.logError(TAG, CLOSE_CURSOR_ERROR);
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    UpdateLog.logError(TAG, CLOSE_CURSOR_ERROR);
                }
            }
            throw th;
        }
        return url;
    }
}
