package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Cookie and body rules of HTTP responses. */
public final class CookieUtil {
    private CookieUtil() {}

    public static void saveCookies(CookieJar cookieJar, URL url, Headers headers) {
        if (cookieJar == CookieJar.a) {
            return;
        }
        List<Cookie> cookies = new ArrayList<>();
        for (String header : headers.values("Set-Cookie")) {
            Cookie cookie = Cookie.parse(header);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        if (!cookies.isEmpty()) {
            cookieJar.saveFromResponse(url, cookies);
        }
    }

    /** Whether the response carries a body: not for 1xx, 204 and 304 answers. */
    public static boolean hasBody(Response response) {
        int code = response.code;
        return response.body != null && code >= 200 && code != 204 && code != 304;
    }
}
