/*
 * Runs SignedHttpTask.execute on RouteType requests whose onData and onError both record into one
 * list, so each test can count outcomes. One test points requests at a local ServerSocket and
 * expects one error per request, with no connection accepted. The other test expects an oversized
 * payload or a missing URL to be dropped before any callback is made.
 */
package com.igexin.push.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests go to a loopback listener; the HTTP method names are hidden (""), so no request leaves. */
@RunWith(RobolectricTestRunner.class)
public class SignedHttpTaskTest {
    /**
     * Shared by both callbacks, with one entry per reported outcome.
     */
    private final List<Object> results = new ArrayList<>();

    private RouteType request(String url, byte[] payload) {
        RouteType request = new RouteType() {
            @Override
            public void onData(byte[] data) {
                results.add(data);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        };
        request.url = url;
        request.payload = payload;
        return request;
    }

    @Test
    public void failedRequestsReportOneErrorAfterTheRetries() throws Exception {
        // Port 0 picks a free port; the socket has a backlog of 5 and is bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            // A 300 ms accept timeout lets the final check end quickly instead of blocking.
            server.setSoTimeout(300);
            new SignedHttpTask(request("http://127.0.0.1:" + server.getLocalPort() + "/", null)).execute();
            new SignedHttpTask(request("http://127.0.0.1:" + server.getLocalPort() + "/", new byte[] {1})).execute();
            assertEquals(2, results.size());
            // The reported error must be exactly Exception, not a subclass.
            assertEquals(Exception.class, results.get(0).getClass());
            // accept timing out shows that no request ever connected to the listener.
            assertThrows(SocketTimeoutException.class, server::accept);
        }
    }

    @Test
    public void refusesAPayloadOverTheConfiguredLimitAndARequestWithoutUrl() {
        // 101 × 1024 = 103,424 bytes, which the test expects to be over the configured limit.
        new SignedHttpTask(request("http://127.0.0.1:1/", new byte[101 * 1024])).execute();
        new SignedHttpTask(request(null, null)).execute();
        // Neither onData nor onError is called for a refused request.
        assertEquals(0, results.size());
    }
}
