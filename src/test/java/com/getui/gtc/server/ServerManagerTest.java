package com.getui.gtc.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.http.RequestCallback;
import com.getui.gtc.http.RequestSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config request's retry passes a host listed twice and ends after the last host, telling the caller. */
@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {
    @Test
    public void retryStepsOnPastAHostListedTwice() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Arrays.asList("h", "h", "k")));
        ServerManager.updateConfigServerMap();
        // the url's format is hidden (""), so every host fails with an IOException
        final List<Exception> errors = new ArrayList<>();
        assertNull(RequestSender.requestWithRetry(new RequestCallback() {
            @Override
            public void onError(Exception e) {
                errors.add(e);
            }
        }));
        assertEquals("k", ServerManager.getServer(""));
        // the caller is told once, when no other host remains
        assertEquals(1, errors.size());
    }
}
