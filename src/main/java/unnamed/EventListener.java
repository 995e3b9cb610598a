package unnamed;

/** Told of a call's events; {@link #a} listens to none. */
public abstract class EventListener {
    public static final EventListener a = new EventListener() {};

    /** A factory that gives every call the same listener. */
    public static b l(EventListener listener) {
        return call -> listener;
    }

    /** Makes the listener of a call. */
    public interface b {
        EventListener create(Call call);
    }
}
