/*
 * Tests how GrsResponse turns headers and status into a cache expiry or retry delay and result
 * codes. They also check how GrsReporter folds several responses into one analytics event, and how
 * JsonArrayMerger unions tag lists. Reports run on the analytics executor, so the report test
 * waits on that executor before reading the recorded events.
 */
package com.huawei.hms.framework.network.grs.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Header and header names of the protocol are hidden names (""), so each test header is named "". */
@RunWith(RobolectricTestRunner.class)
public class GrsResponseTest {
    /**
     * Builds a response with one header value under the key "" and a UTF-8 body. The last argument
     * is the request time that the reporter later lists.
     */
    private static GrsResponse response(int code, String header, String body, long time) {
        Map<String, List<String>> headers = Collections.singletonMap("", Collections.singletonList(header));
        return new GrsResponse(code, headers, body.getBytes(StandardCharsets.UTF_8), time);
    }

    @Test
    public void cacheLifetimeComesFromTheHeader() {
        // Expiry values are compared with this time, allowing 60 seconds of slack for test run
        // time.
        long now = System.currentTimeMillis();
        // the lifetime follows an 8-character prefix
        long expireAt = Long.parseLong(response(200, "max-age=3600", "{}", 1).getExpireAt());
        // "max-age=" is eight characters, so 3600 is parsed and the expiry is about now plus
        // 3,600,000 ms.
        assertTrue(Math.abs(expireAt - now - 3600_000L) < 60_000L);
        // no lifetime or more than 30 days: one day
        long oneDay = Long.parseLong(response(200, "max-age=0", "{}", 1).getExpireAt());
        assertTrue(Math.abs(oneDay - now - 86_400_000L) < 60_000L);
        // 2592001 s is one second over 30 days (2,592,000 s), so like 0 it falls back to one day,
        // 86,400,000 ms.
        long tooLong = Long.parseLong(response(200, "max-age=2592001", "{}", 1).getExpireAt());
        assertTrue(Math.abs(tooLong - now - 86_400_000L) < 60_000L);
    }

    @Test
    public void serviceUnavailableGivesTheRetryDelay() {
        // For a 503 the header value counts as seconds: "30" gives a 30,000 ms delay and no expiry
        // time.
        GrsResponse busy = response(503, "30", "", 1);
        assertTrue(busy.isServiceUnavailable());
        assertFalse(busy.isSuccess());
        assertEquals(30_000L, busy.getCacheDuration());
        assertEquals("", busy.getExpireAt());
        // a body that is not the envelope is a failure
        GrsResponse bad = response(200, "max-age=60", "not json", 1);
        // A 200 whose body does not parse still fails, with result code 2 and error code 9001.
        assertEquals(2, bad.getResultCode());
        assertEquals(9001, bad.getErrorCode());
    }

    @Test
    public void reportTakesTheSuccessAsMainRecordAndListsTheOthers() throws Exception {
        // The distinct request times 17, 5 and 9 let the event's list show which responses it
        // kept.
        GrsResponse busy = response(503, "30", "", 17);
        busy.setRedirectUrl("https://127.0.0.1:1/grs");
        GrsResponse ok = response(200, "max-age=60", "{}", 5);
        ok.setRedirectUrl("https://127.0.0.1:2/grs");
        GrsResponse failed = new GrsResponse(new IOException("unreachable"), 9);
        failed.setRedirectUrl("https://127.0.0.1:3/grs");
        int before = HianalyticsHelper.getInstance().events().size();
        GrsReporter.reportEvent(new ArrayList<>(Arrays.asList(busy, ok, failed)), 40, new JSONArray(),
            RuntimeEnvironment.getApplication());
        // A no-op task submitted after the report acts as a barrier: waiting up to five seconds
        // for it lets the queued report run before the events are read.
        HianalyticsHelper.getInstance().getReportExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        List<LinkedHashMap<String, String>> events = HianalyticsHelper.getInstance().events();
        // Three responses produce exactly one event.
        assertEquals(before + 1, events.size());
        // every report key is a hidden name (""), so the event keeps the last value put: the list of
        // the other responses, each reduced to its last entry, the request time
        JSONArray others = new JSONArray(events.get(before).get(""));
        // The success (time 5) is the main record, so only the 503 and the IOException response
        // are listed, in input order.
        assertEquals(2, others.length());
        assertEquals("17", others.getJSONObject(0).getString(""));
        assertEquals("9", others.getJSONObject(1).getString(""));
    }

    @Test
    public void serviceTagListsAreMerged() throws Exception {
        JSONArray merged = new org.json.JSONObject(
            JsonArrayMerger.mergeJson("{\"\":[\"a\",\"b\"]}", "{\"\":[\"b\",\"c\"]}")).getJSONArray("");
        // Merging ["a","b"] with ["b","c"] gives three entries, because the shared "b" is kept
        // once.
        assertEquals(3, merged.length());
        assertEquals("{\"\":[\"a\"]}", JsonArrayMerger.mergeJson("{\"\":[\"a\"]}", "{\"\":[\"a\"]}"));
        // An empty first argument comes back as "" rather than taking the second list.
        assertEquals("", JsonArrayMerger.mergeJson("", "{\"\":[]}"));
    }
}
