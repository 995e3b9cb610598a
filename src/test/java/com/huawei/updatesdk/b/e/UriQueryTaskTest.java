/*
 * Tests UriQueryTask against a ContentProvider registered under the authority "store.urls". A URL
 * from the provider's single row must be returned, become the store URL that CheckRequest reports,
 * and be saved in UrlStore for the site with a timestamp. An empty cursor must return null and
 * save nothing.
 */
package com.huawei.updatesdk.b.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.storage.UrlStore;

import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriQueryTaskTest {
    /** Another app's provider: one row whose column (hidden name, "") holds the store URL. */
    public static class StoreUrlProvider extends ContentProvider {
        /**
         * Static so that the test can set the value before the task runs and the provider instance
         * Robolectric creates can read it.
         */
        static String url;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has one column and gets a row only when url is set, so a null url yields
            // an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{""});
            if (url != null) {
                cursor.addRow(new Object[]{url});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        GlobalConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(StoreUrlProvider.class, "store.urls");
    }

    @Test
    public void urlFromProviderBecomesTheStoreUrlAndIsStoredForTheSite() throws Exception {
        StoreUrlProvider.url = "https://127.0.0.1:4443/store";
        long before = System.currentTimeMillis();
        // get() blocks until the background work has finished, so the stored values can be checked
        // right after.
        String url = new UriQueryTask("content://store.urls/site", "site1").executeOnExecutor(Executors.newSingleThreadExecutor()).get();
        assertEquals(StoreUrlProvider.url, url);
        assertEquals(url, new CheckRequest(null).d());
        assertEquals(url, UrlStore.getInstance().getUrl("site1"));
        // The saved timestamp must be taken during the query, no earlier than the time captured
        // before it.
        assertTrue(UrlStore.getInstance().getTimestamp("site1") >= before);
    }

    @Test
    public void emptyProviderStoresNothing() throws Exception {
        StoreUrlProvider.url = null;
        assertNull(new UriQueryTask("content://store.urls/site", "site2").executeOnExecutor(Executors.newSingleThreadExecutor()).get());
        assertNull(UrlStore.getInstance().getUrl("site2"));
        // A site with nothing stored reads back as a null URL and timestamp 0.
        assertEquals(0, UrlStore.getInstance().getTimestamp("site2"));
    }
}
