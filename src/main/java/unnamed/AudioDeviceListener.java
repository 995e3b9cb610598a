package unnamed;

/** Watches the audio output devices. */
public interface AudioDeviceListener {
    boolean hasDevice(AudioDeviceRoute route);

    boolean startListening(AudioRouteCallback callback);
}
