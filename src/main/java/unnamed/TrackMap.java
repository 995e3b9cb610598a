package unnamed;

import com.otaliastudios.transcoder.common.TrackType;

import java.util.Iterator;

/** A value for each track type (video, audio) of a media file; iterates over the values present. */
public interface TrackMap<T> extends Iterable<T> {
    T getVideo();

    T getAudio();

    T getTrack(TrackType type);

    /** The track's value, or null when it has none. */
    T getTrackOrDefault(TrackType type);

    /** The first value present. */
    T getValue();

    /** The last value present. */
    T getLastValue();

    /** How many values are present. */
    int getSize();

    boolean hasTrack(TrackType type);

    /** Whether both tracks have a value. */
    boolean isComplete();

    boolean isEmpty();

    @Override
    Iterator<T> iterator();
}
