/*
 * Runs ConnectCheckTask synchronously through call() against a loopback ServerSocket, once while
 * it listens and once after it is closed. Each time it checks the result passed to the checker's
 * listener and how checker.current is rewritten.
 */
package com.igexin.push.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A candidate server is probed over TCP on loopback; the result and connect time go to the listener. */
public class ConnectCheckTaskTest {
    @Test
    public void probeRecordsAReachableServerAndResetsAnUnreachableOne() throws Exception {
        // ConnectChecker.executor is static, so the test installs its own pool before building a
        // checker.
        ConnectChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<>());
        List<XfrConfig.CheckResult> results = new ArrayList<>();
        ConnectChecker checker = new ConnectChecker();
        checker.setListener((result, server) -> results.add(result));
        int port;
        // Port 0 picks a free port. The backlog of five lets the probe's connect complete without
        // an accept call.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
            // current must be set before the task runs, because the task probes that address.
            checker.current = new ServerAddress("socket://127.0.0.1:" + port, port);
            new ConnectCheckTask(checker).call();
        }
        assertEquals(XfrConfig.CheckResult.SUCCESS, results.get(0));
        // The recorded host is the IP followed directly by the port with no separator. For port
        // 5000 it is "127.0.0.15000".
        assertEquals("127.0.0.1" + port, checker.current.host);
        // The measured connect time is stored as the timeout, and on loopback it stays below 2500
        // ms.
        assertTrue(checker.current.getTimeout() < 2500);
        assertTrue(checker.current.isUsable());

        // The socket was closed when the try block ended, so this probe of the same port fails.
        new ConnectCheckTask(checker).call();
        assertEquals(XfrConfig.CheckResult.FAILED, results.get(1));
        assertNull(checker.current.host);
        // A failed probe clears the host and sets the timeout to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, checker.current.getTimeout());
    }
}
