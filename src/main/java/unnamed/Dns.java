package unnamed;

/** Host name lookup; {@link #a} is the system's. */
public interface Dns {
    Dns a = new Dns() {};
}
