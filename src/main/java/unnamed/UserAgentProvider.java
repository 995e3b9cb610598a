package unnamed;

/** The User-Agent the HTTP client sends. */
public final class UserAgentProvider {
    private UserAgentProvider() {}

    public static String get() {
        return System.getProperty("http.agent", "Java/" + System.getProperty("java.version"));
    }
}
