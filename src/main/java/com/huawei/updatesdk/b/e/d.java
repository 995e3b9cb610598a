package com.huawei.updatesdk.b.e;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.updatesdk.service.otaupdate.f;

public class d extends AsyncTask<Void, Void, String> {
    private String a_4;
    private String b;

    public d(String uri, String packageName) {
        this.a_4 = uri;
        this.b = packageName;
    }

    // Reads the first row of the content URI and stores its value together with the current time.
    @Override
    public String doInBackground(Void... voidArr) {
        String CLOSE_CURSOR_ERROR = H77eed220._se_v1("").intern();
        String TAG = H77eed220._se_v1("").intern();
        Cursor cursor = null;
        if (TextUtils.isEmpty(this.a_4)) {
            return null;
        }
        Uri parse = Uri.parse(this.a_4);
        String url = null;
        try {
            cursor = com.huawei.updatesdk.a.b.a.a.c().a().getContentResolver().query(parse, null, null, null, null);
            if (cursor == null) {
                com.huawei.updatesdk.a.a.a.a(TAG, H77eed220._se_v1("").intern());
            } else if (!cursor.moveToFirst()) {
                com.huawei.updatesdk.a.a.a.a(TAG, H77eed220._se_v1("").intern());
            } else {
                url = cursor.getString(cursor.getColumnIndex(H77eed220._se_v1("").intern()));
                f.e().a(url);
                com.huawei.updatesdk.b.b.a.d().a(this.b, System.currentTimeMillis());
                com.huawei.updatesdk.b.b.a.d().b(this.b, url);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    com.huawei.updatesdk.a.a.c.a.a.a.b(TAG, CLOSE_CURSOR_ERROR);
                }
            }
        } catch (Exception e2) {
            com.huawei.updatesdk.a.a.a.a(TAG, H77eed220._se_v1("").intern() + e2.toString());
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    com.huawei.updatesdk.a.a.c.a.a.a.b(TAG, CLOSE_CURSOR_ERROR);
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    com.huawei.updatesdk.a.a.c.a.a.a.b(TAG, CLOSE_CURSOR_ERROR);
                }
            }
            throw th;
        }
        return url;
    }
}
