/*
 * Exposes files of the update cache folder through a content provider. openFile maps the URI to a
 * file with CachePathHelper and opens it read only, ignoring the requested mode. getType reports
 * every URI as an APK, while query, insert, delete and update change nothing and return null or
 * zero. The static getLocalFile resolves a cache file name with a fresh helper, for callers that
 * hold no provider instance.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.CachePathHelper;

import java.io.File;
import java.io.FileNotFoundException;

/** Serves the downloaded update files of the cache folder to the package installer, read only. */
public class UpdateProvider extends ContentProvider {
    private final CachePathHelper helper = new CachePathHelper();

    public static File getLocalFile(Context context, String name) {
        CachePathHelper helper = new CachePathHelper();
        helper.setContext(context);
        return helper.resolveCacheFile(name);
    }

    @Override
    public boolean onCreate() {
        // Gives the shared helper the provider's context before any openFile lookup. Returning
        // true reports that the provider loaded.
        helper.setContext(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = helper.toFile(uri);
        // A URI the helper cannot map yields null, which is reported as FileNotFoundException
        // carrying the URI.
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
