/*
 * Exercises the HTTP client in two ways: its defaults, builder limits and the Call it creates, and
 * the cookie-bridging interceptor driven through a hand-made Interceptor.Chain. exchange builds
 * that chain, which records each request passed to proceed and answers with a 200 response
 * carrying a Set-Cookie header and a gzip-compressed body. One exchange therefore shows what the
 * interceptor sent, what it stored in the jar and which body it handed back. MemoryJar is the
 * state the test inspects afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Protocol;

import org.junit.Test;

/** The HTTP client's setup and call creation, and the cookie/header interceptor on a chain. */
public class HttpClientTest {
    @Test
    public void clientHasTlsDefaultsAndMakesCallsBoundToIt() throws Exception {
        HttpClient client = new HttpClient();
        // Timeouts are reported in milliseconds, as the 2 s → 2000 check below confirms, so 10_000
        // is 10 s.
        assertEquals(10_000, client.getConnectTimeout());
        assertEquals(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1), client.getProtocols());
        assertNotNull(client.getSslSocketFactory());
        // The default pinner must carry a chain cleaner, which the test reads straight from its
        // field.
        assertNotNull(client.getCertificatePinner().chainCleaner);
        CallRequest request = new CallRequest(new URL("https://example.com/a"), new Headers.a().build(), null);
        Call call = client.newCall(request);
        assertSame(client, call.client);
        assertSame(request, call.request);
        // The call holds the EventListener.a object itself.
        assertSame(EventListener.a, call.eventListener);

        HttpClient.Builder builder = new HttpClient.Builder().readTimeout(2, TimeUnit.SECONDS);
        assertEquals(2000, builder.build().getReadTimeout());
        // A negative timeout is refused by the builder's setter, before build is reached.
        assertThrows(IllegalArgumentException.class, () -> builder.connectTimeout(-1, TimeUnit.SECONDS));
        // A positive duration shorter than one millisecond is refused as well, not only negative
        // ones.
        assertThrows(IllegalArgumentException.class, () -> builder.writeTimeout(1, TimeUnit.NANOSECONDS));
        // InternalAccess.instance reads the code back from a builder without building a Response.
        assertEquals(7, InternalAccess.instance.code(new Response.Builder().code(7)));
    }

    /** Keeps the cookies it is given. */
    static final class MemoryJar implements CookieJar {
        /**
         * A plain list keeps saved cookies in arrival order: the preset one at index 0, then the
         * ones from the response.
         */
        final List<Cookie> cookies = new ArrayList<>();

        @Override
        public void saveFromResponse(URL url, List<Cookie> saved) {
            cookies.addAll(saved);
        }

        @Override
        public List<Cookie> loadCookies(URL url) {
            // Hands out a copy, so the interceptor cannot change the list the test later reads.
            return new ArrayList<>(cookies);
        }
    }

    /**
     * Compresses "plain" again on each call, so every exchange gets its own unread body stream;
     * sent collects each request the interceptor passes down.
     */
    private static Response exchange(CallRequest request, CookieJar jar, List<CallRequest> sent) throws Exception {
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        // Closing the gzip stream in the try block writes the trailer before toByteArray is read;
        // without it the body would be cut short.
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write("plain".getBytes(StandardCharsets.UTF_8));
        }
        return new CookieBridgeInterceptor(jar).intercept(new Interceptor.Chain() {
            @Override
            public CallRequest request() {
                return request;
            }

            @Override
            public Response proceed(CallRequest next) {
                sent.add(next);
                // The encoding header's name and value are hidden names ("").
                Headers headers = new Headers.a().c("Set-Cookie", "sid=42; Path=/").c("", "").build();
                return new Response.Builder().code(200).headers(headers)
                        .body(new ResponseBody("text/plain", gzip.size(), new ByteArrayInputStream(gzip.toByteArray()))).build();
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void interceptorSendsCookiesSavesNewOnesAndUnwrapsTheBody() throws Exception {
        MemoryJar jar = new MemoryJar();
        jar.cookies.add(new Cookie("a", "1"));
        CallRequest request = new CallRequest(new URL("https://example.com:8443/x"), new Headers.a().build(),
                new RequestBody("text/plain", new byte[3]));
        List<CallRequest> sent = new ArrayList<>();
        Response response = exchange(request, jar, sent);
        // All header names are hidden (""), so each header set overwrites the one before; the user agent is last.
        assertEquals(UserAgentProvider.get(), sent.get(0).header(""));
        assertEquals("example.com:8443", HttpUtil.buildPath(request.url(), false));
        // An IPv6 host is wrapped in brackets so that its colons are not taken for the port
        // separator.
        assertEquals("[::1]:8443", HttpUtil.buildPath(new URL("https://[::1]:8443/x"), false));
        // A single cookie gives just name=value, with no separator.
        assertEquals("a=1", new CookieBridgeInterceptor(jar).buildCookieHeader(jar.cookies.subList(0, 1)));
        // Index 1 holds the sid cookie parsed from Set-Cookie, saved after the preset a=1.
        assertEquals("sid", jar.cookies.get(1).name());
        // The response carries the caller's own request object.
        assertSame(request, response.request);
        assertEquals("plain", read(response.body().source()));
        // Once the body is unwrapped, its length is unknown, so -1 replaces the compressed size.
        assertEquals(-1, response.body().contentLength());

        // Here the caller names an encoding itself, so the interceptor is expected to leave the
        // body as it arrived.
        CallRequest asked = new CallRequest(request.url(), new Headers.a().c("", "gzip").build(), null);
        Response raw = exchange(asked, CookieJar.a, sent);
        // 0x1f is the first gzip magic byte, which shows the body came through still compressed.
        assertEquals(0x1f, raw.body().source().read());
    }
}
