package com.igexin.push.core.callback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Only an answer carrying the success value counts as a BI upload. */
@RunWith(RobolectricTestRunner.class)
public class BiUploadCallbackTest {
    @Test
    public void onlyASuccessAnswerMarksTheUpload() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.appContext = PushConfig.context;
        PushConfig.clientId = "client-1";
        BiUploadCallback upload = new BiUploadCallback("http://127.0.0.1:1/bi", new byte[] {1, 2, 3});
        // the body's charset name is hidden (""), so no body is built and nothing could be posted
        assertNull(upload.payload);

        upload.onSuccess("{\"other\":\"x\"}".getBytes());
        assertFalse(upload.uploaded);
        // the result key and its success value are hidden, both ""
        upload.onSuccess("{\"\":\"\"}".getBytes());
        assertTrue(upload.uploaded);
    }
}
