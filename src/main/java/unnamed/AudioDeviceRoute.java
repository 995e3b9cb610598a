package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** An audio output route: a named (Bluetooth or hearing-aid) device, a wired headset, the earpiece or the speaker. */
public abstract class AudioDeviceRoute {
    public final String name;

    AudioDeviceRoute(String name) {
        this.name = name;
    }

    /** Bit 1 of the defaults mask leaves the name at the route's default. */
    static String nameOrDefault(String name, int defaults) {
        return (defaults & 1) != 0 ? StringDecoder.decode("").intern() : name;
    }

    public static final class Named extends AudioDeviceRoute {
        public Named(String name) {
            super(name);
        }
    }

    public static final class Wired extends AudioDeviceRoute {
        public Wired(String name, int defaults, DefaultConstructorMarker marker) {
            super(nameOrDefault(name, defaults));
        }
    }

    public static final class Earpiece extends AudioDeviceRoute {
        public Earpiece(String name, int defaults, DefaultConstructorMarker marker) {
            super(nameOrDefault(name, defaults));
        }
    }

    public static final class Speaker extends AudioDeviceRoute {
        public Speaker(String name, int defaults, DefaultConstructorMarker marker) {
            super(nameOrDefault(name, defaults));
        }
    }
}
