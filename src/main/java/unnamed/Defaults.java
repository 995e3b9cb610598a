/*
 * Derives convenience track-map queries from a map's getTrack and hasTrack alone. getVideo and
 * getAudio call getTrack directly with no presence check. The static getTrack checks hasTrack
 * first and gives null for an absent type. The count, first, default and iterator helpers all go
 * through present, which walks TrackType.values() in declaration order.
 */
package unnamed;

import com.otaliastudios.transcoder.common.TrackType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The track-map operations that follow from getTrack and hasTrack. */
public final class Defaults {
    private Defaults() {}

    public static <T> T getVideo(TrackMap<T> map) {
        return map.getTrack(TrackType.VIDEO);
    }

    public static <T> T getAudio(TrackMap<T> map) {
        return map.getTrack(TrackType.AUDIO);
    }

    public static <T> boolean hasVideo(TrackMap<T> map) {
        return map.hasTrack(TrackType.VIDEO);
    }

    public static <T> boolean hasAudio(TrackMap<T> map) {
        return map.hasTrack(TrackType.AUDIO);
    }

    public static <T> T getTrack(TrackMap<T> map, TrackType type) {
        return map.hasTrack(type) ? map.getTrack(type) : null;
    }

    static <T> List<T> present(TrackMap<T> map) {
        // The list holds only the types for which hasTrack is true, in enum order. The initial
        // capacity of 2 is only a sizing hint.
        List<T> values = new ArrayList<>(2);
        for (TrackType type : TrackType.values()) {
            if (map.hasTrack(type)) {
                values.add(map.getTrack(type));
            }
        }
        return values;
    }

    public static <T> int getTrackCount(TrackMap<T> map) {
        return present(map).size();
    }

    public static <T> T getFirst(TrackMap<T> map) {
        List<T> values = present(map);
        return values.isEmpty() ? null : values.get(0);
    }

    public static <T> T getDefault(TrackMap<T> map) {
        List<T> values = present(map);
        // getDefault takes the last present track and getFirst takes the first. With one track
        // both return it, and with none both give null.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public static <T> Iterator<T> iterator(TrackMap<T> map) {
        return present(map).iterator();
    }
}
