/*
 * Checks that ProfileTask.doExecute completes the caller's result source from the response code.
 * Code 0 sets a result once. A non-zero code sets an ApiException that carries the code and reason
 * text.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TaskResultSource;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {
    /**
     * Records completions instead of passing them on: it counts setResult calls and keeps the last
     * exception set.
     */
    static class Recorder extends TaskResultSource<Void> {
        int results;
        Exception exception;

        @Override
        public void setResult(Void result) {
            results++;
        }

        @Override
        public void setException(Exception e) {
            exception = e;
        }
    }

    @Test
    public void responseCodeCompletesTheCall() {
        ProfileTask task = new ProfileTask("push.profile", "{}", "tx1");
        PushClient client = new PushClient(RuntimeEnvironment.getApplication());
        Recorder ok = new Recorder();
        task.doExecute(client, new ResponseErrorCode(0, ""), "", ok);
        assertEquals(1, ok.results);
        assertNull(ok.exception);

        Recorder failed = new Recorder();
        // A fresh Recorder is used so the results from the successful call above do not count
        // here.
        task.doExecute(client, new ResponseErrorCode(907135000, "denied"), "", failed);
        assertEquals(0, failed.results);
        assertTrue(failed.exception instanceof ApiException);
        assertEquals(907135000, ((ApiException) failed.exception).getStatusCode());
        assertEquals("denied", failed.exception.getMessage());
        assertEquals(2, task.getApiLevel());
    }
}
