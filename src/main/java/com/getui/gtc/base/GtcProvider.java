package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.core.SdkManager;
import com.getui.gtc.dim.device.OaidHelper;
import com.getui.gtc.dim.store.ConfigStore;
import com.getui.gtc.storage.SdkIdCallback;
import com.igexin.sdk.PushManager;

/**
 * Declared in the manifest, so that Android creates it when the app starts: it keeps the
 * application context for the whole layer (and the OAID helper, whose provider is readied off the
 * main thread), registers the unlock receiver, starts the core worker and asks it for the client id.
 */
public class GtcProvider extends ContentProvider {
    private static Context context;

    public static Context context() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        setContext(getContext());
        OaidHelper.appContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OaidHelper.ready = OaidHelper.provider != null && OaidHelper.provider.isReady(OaidHelper.appContext);
            }
        }).start();
        ConfigStore.SingletonHolder.getInstance();
        SdkManager.SingletonHolder.getInstance().fetchCid(new SdkIdCallback(context, PushManager.getInstance().getVersion(context), 0, DeviceIdManager.appId));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
