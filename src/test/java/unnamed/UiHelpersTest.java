/*
 * Tests three Android helpers under Robolectric: a click span that reports its index through a
 * callback, the activity-result contract, and the cache sizer, which reads the memory class and
 * screen size. For the sizer, a ContextWrapper answers the code's lookup of the activity service
 * under the name "" with the real ActivityManager, whose memory class the test sets through its
 * shadow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.activity.result.ActivityResult;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The click span, the activity-result contract and the image-cache sizing. */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void clickSpanReportsItsIndexUnderItsRequestCode() {
        // One-element arrays let the lambda store values that the test reads after onClick.
        final int[] code = new int[1];
        final Bundle[] data = new Bundle[1];
        new IndexedClickSpan(3, (requestCode, bundle) -> {
            code[0] = requestCode;
            data[0] = bundle;
        }, 42).onClick(null);
        assertEquals(42, code[0]);
        // The index 3 travels in the bundle under the key "", and the request code 42 arrives as a
        // separate argument.
        assertEquals(3, data[0].getInt(""));
    }

    @Test
    public void contractPassesTheIntentAndWrapsTheResult() {
        Intent intent = new Intent("x");
        IntentActivityResultContract contract = new IntentActivityResultContract();
        assertSame(intent, contract.a(app, intent));
        // The result code -1 and the intent come back unchanged inside an ActivityResult.
        ActivityResult result = contract.c(-1, intent);
        assertEquals(-1, result.getResultCode());
        assertSame(intent, result.getData());
    }

    /** Answers the activity service under the code's hidden name (""). */
    private Context withActivityService() {
        return new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Any other name is passed on unchanged.
                return name.isEmpty() ? app.getSystemService(ACTIVITY_SERVICE) : super.getSystemService(name);
            }
        };
    }

    @Test
    public void cacheSizesFollowScreensAndAreSplitWhenMemoryIsShort() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // One full screen at 4 bytes per pixel.
        int screen = metrics.widthPixels * metrics.heightPixels * 4;
        shadowOf(am).setMemoryClass(256);
        MemorySizeCalculator roomy = new MemorySizeCalculator.Builder(withActivityService()).build();
        // At memory class 256 there is room for the full targets: two screens for the memory cache
        // and one for the bitmap pool.
        assertEquals(2 * screen, roomy.getMemoryCacheSize());
        assertEquals(screen, roomy.getBitmapPoolSize());
        assertEquals(4 * 1024 * 1024, roomy.getArrayPoolSizeInBytes());

        shadowOf(am).setMemoryClass(4);
        MemorySizeCalculator tight = new MemorySizeCalculator.Builder(withActivityService()).build();
        int available = Math.round(4 * 1048576 * 0.4f) - 4 * 1024 * 1024;
        // When the screens do not fit, the space left after the array pool is split in thirds, and
        // two of them go to the memory cache.
        assertEquals(Math.round(available / 3f * 2), tight.getMemoryCacheSize());
    }
}
