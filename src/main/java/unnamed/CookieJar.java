package unnamed;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/** Keeps the cookies of responses and gives them to the requests of the same URL. */
public interface CookieJar {
    /** Keeps no cookies. */
    CookieJar a = new CookieJar() {
        @Override
        public void saveFromResponse(URL url, List<Cookie> cookies) {}

        @Override
        public List<Cookie> loadCookies(URL url) {
            return Collections.emptyList();
        }
    };

    void saveFromResponse(URL url, List<Cookie> cookies);

    List<Cookie> loadCookies(URL url);
}
