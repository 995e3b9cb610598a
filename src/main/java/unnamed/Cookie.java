package unnamed;

/** A cookie's name and value, from a Set-Cookie header. */
public final class Cookie {
    private final String name;
    private final String value;

    public Cookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }

    /** The cookie of a Set-Cookie header, or null when it names none. */
    static Cookie parse(String setCookie) {
        String pair = setCookie.split(";", 2)[0];
        int equals = pair.indexOf('=');
        if (equals <= 0) {
            return null;
        }
        return new Cookie(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
    }
}
