package com.getui.gtc.push.loader;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.getui.gtc.base.GtcProvider;
import com.igexin.push.GtPushInterface;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-off to the push core: the loader's bundle reaches it and its answer reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoader2Test {
    @Test
    public void bundleIsHandedToThePushCoreAndItsAnswerReported() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        final BlockingQueue<Object> seen = new ArrayBlockingQueue<>(4);
        BindCallback callback = new BindCallback() {
            @Override
            public void onLoaded(boolean success) {
                seen.add(success);
            }
        };
        SdkLoader2 loader = new SdkLoader2(callback);
        // the push core's side (another area) is not in the build yet: the test plays it
        loader.pushInterface = new GtPushInterface() {
            @Override
            public boolean loadSdk(Bundle bundle) {
                seen.add(bundle.getString(""));
                return true;
            }
        };
        loader.sendMessage("appid", "key", "secret", "cid", "3.1");
        // the bundle's five keys are hidden (""), so the last value put stands
        assertEquals("3.1", seen.poll(5, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, seen.poll(5, TimeUnit.SECONDS));

        new SdkLoader2(callback).sendMessage("a", "b", "c", "d", "e");
        assertEquals(Boolean.FALSE, seen.poll(5, TimeUnit.SECONDS));
    }
}
