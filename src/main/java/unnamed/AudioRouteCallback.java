package unnamed;

/** Told when an audio output device comes or goes. */
public interface AudioRouteCallback {
    void onDeviceAdded(AudioDeviceRoute route);

    void onDeviceRemoved(AudioDeviceRoute route);
}
