/*
 * Uses the content-provider lifecycle only as a startup hook: Android creates declared providers
 * as the process starts, and onCreate passes the context to AppInstance.initialize. Every query,
 * type, insert, delete and update call answers with null or 0, so the provider serves no data.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Sets up the default app instance when the app's process starts, before any activity. */
public final class AppInstanceInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        AppInstance.initialize(getContext());
        // Returning true tells Android that the provider loaded.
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
