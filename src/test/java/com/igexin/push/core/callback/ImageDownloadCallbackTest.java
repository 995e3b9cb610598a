/*
 * Drives ImageDownloadCallback directly through onSuccess and onFailure, with a DownloadListener
 * that records each report. A real PNG is produced with Bitmap.compress so the saved file has
 * content. The large-image kind must put the saved file's path into the action's groupKey and
 * leave channelId untouched, and each callback reports exactly once. A failure, or a success with
 * no file name, reports failed.
 */
package com.igexin.push.core.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.PushActionBean;
import com.igexin.push.extension.mod.BaseActionBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded notification image is saved as a PNG and its path put on the action. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadCallbackTest {
    /**
     * Records reports in order: the action itself on success and the string "failed" on failure.
     * JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<Object> told = new ArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloaded(BaseActionBean action) {
            told.add(action);
        }

        @Override
        public void onFailed() {
            told.add("failed");
        }
    };

    @Test
    public void savesTheImageAndPutsItsPathOnTheAction() throws Exception {
        // imageDir ends with a slash, so the expected path is this string plus the file name.
        PushConfig.imageDir = RuntimeEnvironment.getApplication().getCacheDir() + "/img/";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 × 4 ARGB bitmap compressed at quality 100 gives small but real PNG bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PushActionBean small = new PushActionBean();
        PushActionBean large = new PushActionBean();

        // The small-image callback runs first, so its action must be the first entry the listener
        // records.
        new ImageDownloadCallback("http://127.0.0.1/a", "icon", "", small, ImageDownloadCallback.KIND_SMALL, listener).onSuccess(png.toByteArray());
        new ImageDownloadCallback("http://127.0.0.1/b", "big", "", large, ImageDownloadCallback.KIND_LARGE, listener).onSuccess(png.toByteArray());

        assertEquals(PushConfig.imageDir + "big", large.groupKey);
        assertTrue(new File(large.groupKey).length() > 0);
        assertNull(large.channelId);
        // One report per callback: one for the small image and one for the large.
        assertEquals(2, told.size());
        assertEquals(small, told.get(0));
    }

    @Test
    public void aFailedDownloadTellsTheListener() {
        PushActionBean action = new PushActionBean();
        new ImageDownloadCallback("http://127.0.0.1/a", "icon", "", action, 2, listener).onFailure(new Exception());
        assertNull(action.channelId);
        // The list is fresh for this test, so the failure is the first thing recorded.
        assertEquals("failed", told.get(0));

        // a download that can't be saved (no file name) fails too
        new ImageDownloadCallback("http://127.0.0.1/a", null, "", action, 2, listener).onSuccess(new byte[] {1});
        assertEquals(List.of("failed", "failed"), told);
    }
}
