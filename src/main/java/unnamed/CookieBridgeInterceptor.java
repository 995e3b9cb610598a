/*
 * Rewrites each outgoing request before passing it down the chain, filling in headers the caller
 * left unset, then post-processes the response. Cookies flow both ways through cookieJar: they are
 * loaded for the request URL before proceeding and saved from the response headers afterwards. A
 * flag set while building the request decides whether the response body is later unwrapped through
 * BodySource. The returned response is tied to the caller's original request, not the rewritten
 * one.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.util.List;

public final class CookieBridgeInterceptor implements Interceptor {
    public final CookieJar cookieJar;

    /**
     * Joins cookies as name=value pairs, with a decoded separator before every pair but the first,
     * so cookies a=1 and b=2 give a=1, separator, b=2. An empty list gives an empty string, though
     * intercept only calls this with a non-empty list.
     */
    public final String buildCookieHeader(List<Cookie> list) {
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(StringDecoder.decode("").intern());
            }
            Cookie cookie = list.get(i);
            sb.append(cookie.name());
            sb.append('=');
            sb.append(cookie.value());
        }
        return sb.toString();
    }

    public CookieBridgeInterceptor(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        CallRequest request = chain.request();
        CallRequest.Builder newBuilder = request.newBuilder();
        RequestBody body = request.body();
        String lengthHeader = StringDecoder.decode("").intern();
        if (body != null) {
            // prepare runs before the length is read. A length of -1 means unknown, which sets the
            // fallback header and drops the length header; a known length sets the length header
            // and drops the fallback, so only one of the two is sent.
            body.prepare();
            long contentLength = body.getContentLength();
            String fallbackHeader = StringDecoder.decode("").intern();
            if (contentLength != -1) {
                newBuilder.setHeader(lengthHeader, Long.toString(contentLength));
                newBuilder.removeHeader(fallbackHeader);
            } else {
                newBuilder.setHeader(fallbackHeader, StringDecoder.decode("").intern());
                newBuilder.removeHeader(lengthHeader);
            }
        }
        String pathHeader = StringDecoder.decode("").intern();
        // The path, constant and agent headers are added only when absent, so values set by the
        // caller win.
        if (request.header(pathHeader) == null) {
            newBuilder.setHeader(pathHeader, HttpUtil.buildPath(request.url(), false));
        }
        String constantHeader = StringDecoder.decode("").intern();
        if (request.header(constantHeader) == null) {
            newBuilder.setHeader(constantHeader, StringDecoder.decode("").intern());
        }
        String negotiatedHeader = StringDecoder.decode("").intern();
        String header = request.header(negotiatedHeader);
        String negotiatedValue = StringDecoder.decode("").intern();
        // Set when this interceptor added the header itself, so the response body may be unwrapped below
        boolean negotiated = false;
        // The header is added only if the caller set neither it nor the second checked header.
        // Otherwise negotiated stays false and the response body passes through untouched.
        if (header == null && request.header(StringDecoder.decode("").intern()) == null) {
            negotiated = true;
            newBuilder.setHeader(negotiatedHeader, negotiatedValue);
        }
        List<Cookie> loadCookies = this.cookieJar.loadCookies(request.url());
        if (!loadCookies.isEmpty()) {
            String buildCookieHeader = buildCookieHeader(loadCookies);
            // The jar's cookies replace any caller-set value for this header whenever the jar has
            // cookies for the URL.
            newBuilder.setHeader(StringDecoder.decode("").intern(), buildCookieHeader);
        }
        String agentHeader = StringDecoder.decode("").intern();
        if (request.header(agentHeader) == null) {
            newBuilder.setHeader(agentHeader, UserAgentProvider.get());
        }
        Response response = chain.proceed(newBuilder.build());
        // Response cookies are saved before the response body is touched.
        CookieUtil.saveCookies(this.cookieJar, request.url(), response.headers());
        Response.Builder responseBuilder = response.newBuilder().request(request);
        if (negotiated) {
            String responseHeader = StringDecoder.decode("").intern();
            // Unwraps only when the response header equals negotiatedValue ignoring case and
            // CookieUtil.hasBody is true. The header and the length header are then removed, and
            // the new body is built with length -1.
            if (negotiatedValue.equalsIgnoreCase(response.header(responseHeader)) && CookieUtil.hasBody(response)) {
                BodySource bodySource = new BodySource(response.body().source());
                responseBuilder.headers(response.headers().newBuilder().removeAll(responseHeader).removeAll(lengthHeader).build());
                String bodyHeader = response.header(StringDecoder.decode("").intern());
                responseBuilder.body(new ResponseBody(bodyHeader, -1L, Okio.buffer(bodySource)));
            }
        }
        return responseBuilder.build();
    }
}
