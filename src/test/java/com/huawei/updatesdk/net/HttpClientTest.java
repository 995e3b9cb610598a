/*
 * Exercises the SDK's HTTPS connections against a local ApkFileServer started from a keystore
 * file. The tests cover a verified download, the download helper's connection and its timeout,
 * refusal of a certificate the client does not accept, and the POST path. Each test starts its own
 * server, and the @After method stops it.
 */
package com.huawei.updatesdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.updatesdk.Loopback;
import com.huawei.updatesdk.download.ConnectionHelper;
import com.huawei.updatesdk.server.ApkFileServer;

import java.net.ProtocolException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private ApkFileServer server;

    @After
    public void stop() {
        // Runs after each test, and every test assigns server as its first step.
        server.stop();
    }

    @Test
    public void secureConnectionReadsTheFileOverVerifiedTls() throws Exception {
        server = Loopback.start("loopback.p12");
        byte[] apk = {1, 2, 3, 4, 5};
        server.put("/app.apk", apk);
        // The 200 status and the exact five bytes show that the TLS handshake with the certificate
        // from loopback.p12 succeeded and that the body came through unchanged.
        HttpsURLConnection connection = HttpClient.openSecureConnection(server.url("/app.apk"), RuntimeEnvironment.getApplication());
        assertEquals(200, connection.getResponseCode());
        assertArrayEquals(apk, connection.getInputStream().readAllBytes());
    }

    /** The download connection's header name is hidden (""): the server answers that line with 400. */
    @Test
    public void downloadConnectionIsRefusedForItsHiddenHeader() throws Exception {
        server = Loopback.start("loopback.p12");
        server.put("/app.apk", new byte[]{1});
        HttpsURLConnection connection = ConnectionHelper.getInstance().openConnection(server.url("/app.apk"));
        connection.connect();
        assertEquals(400, connection.getResponseCode());
        // ConnectionHelper sets a connect timeout of 7000 on the connections it opens;
        // HttpURLConnection counts it in milliseconds.
        assertEquals(7000, connection.getConnectTimeout());
    }

    @Test
    public void serverWithUntrustedCertificateIsRefused() throws Exception {
        server = Loopback.start("untrusted.p12");
        HttpsURLConnection connection = ConnectionHelper.getInstance().openConnection(server.url("/app.apk"));
        // The client rejects this certificate during the handshake, before any HTTP request is
        // written, so the server counts no requests.
        assertThrows(SSLException.class, connection::connect);
        assertEquals(0, server.requestCount());
    }

    /** The request method's name is hidden (""), which HttpURLConnection refuses before sending. */
    @Test
    public void postStopsAtTheHiddenRequestMethod() throws Exception {
        server = Loopback.start("loopback.p12");
        HttpClient client = new HttpClient();
        assertThrows(ProtocolException.class, () -> client.post(server.url("/store"), "{}", "UTF-8", "agent",
                RuntimeEnvironment.getApplication()));
        // A request count of zero shows the failure happens on the client before the connection is
        // used.
        assertEquals(0, server.requestCount());
    }
}
