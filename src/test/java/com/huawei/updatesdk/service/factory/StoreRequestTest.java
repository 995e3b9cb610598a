/*
 * Runs a CheckRequest through StoreRequestTask, once through TaskManager with a callback and once
 * by calling c() directly, and checks the CheckResponse it yields when the store cannot be
 * reached. It also checks that BeanFactory maps the request's b() name to CheckResponse and
 * rejects an unknown name. CheckRequest reads its URL from OtaManager, so tests that need a URL
 * set it there before building the request.
 */
package com.huawei.updatesdk.service.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.updatesdk.Loopback;
import com.huawei.updatesdk.a.b.c.c.StoreCallback;
import com.huawei.updatesdk.a.b.c.c.StoreRequest;
import com.huawei.updatesdk.a.b.c.c.StoreResponse;
import com.huawei.updatesdk.b.task.TaskManager;
import com.huawei.updatesdk.server.ApkFileServer;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.CheckResponse;
import com.huawei.updatesdk.service.otaupdate.OtaManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreRequestTest {
    /** The store request as TaskManager runs it: the callback hears it on the worker, then on the main thread. */
    @Test
    public void requestRunsThroughTaskManagerAndFailsAtTheHiddenMethod() throws Exception {
        ApkFileServer server = Loopback.start("loopback.p12");
        // The URL is set before the task is created because the request reads it from OtaManager.
        OtaManager.getInstance().setUrl(server.url("/store"));
        List<StoreResponse> heard = new ArrayList<>();
        // Both callback methods append the response to heard, so a count of two means each was
        // called once.
        StoreCallback callback = new StoreCallback() {
            @Override
            public void a(StoreRequest request, StoreResponse response) {
                heard.add(response);
            }

            @Override
            public void b(StoreRequest request, StoreResponse response) {
                heard.add(response);
            }
        };
        StoreRequestTask task = TaskManager.createTask(new CheckRequest(null), callback);
        // get() blocks until the worker finishes, so the response exists before the main looper is
        // drained.
        StoreResponse response = task.get();
        // The task is still listed after get() returns and leaves TaskManager's list only once the
        // main-thread step has run, as the final assertion shows.
        assertTrue(TaskManager.getTasks().contains(task));
        // Idling the main looper delivers the main-thread callback; without this step heard would
        // hold only one entry.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        assertEquals(2, heard.size());
        // The second entry is the same object that get() returned, so both callback steps see one
        // response.
        assertSame(response, heard.get(1));
        assertTrue(response instanceof CheckResponse);
        assertEquals(1, response.d());
        // The serialised response records errorType e for this failure, while the no-network case
        // below records b.
        assertTrue(response.toJson().contains("\"errorType\":\"e\""));
        assertEquals(0, server.requestCount());
        assertFalse(TaskManager.getTasks().contains(task));
    }

    @Test
    public void noNetworkGivesStatus3WithoutRetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.huawei.updatesdk.framework.common.config.GlobalConfig.getInstance().setContext(context);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // c() runs the request on the calling thread, and a null callback is enough because the
        // result is read from the return value.
        StoreResponse response = new StoreRequestTask(new CheckRequest(null), null).c();
        // With no active network, d() is 3 and no request is attempted.
        assertEquals(3, response.d());
        assertTrue(response.toJson().contains("\"errorType\":\"b\""));
    }

    /** An error that the request doesn't sort (an http:// URL gives no HTTPS connection) is not OK. */
    @Test
    public void unsortedErrorIsNotOk() {
        com.huawei.updatesdk.framework.common.config.GlobalConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        OtaManager.getInstance().setUrl("http://127.0.0.1:8443/store");
        // f() is false here: the plain http URL gives no HTTPS connection, and that error is not
        // one the request sorts into a type.
        assertFalse(new StoreRequestTask(new CheckRequest(null), null).c().f());
    }

    @Test
    public void registryMakesTheResponseOfTheHiddenMethodName() throws Exception {
        assertTrue(BeanFactory.create(new CheckRequest(null).b()) instanceof CheckResponse);
        assertThrows(InstantiationException.class, () -> BeanFactory.create("unknown"));
    }
}
