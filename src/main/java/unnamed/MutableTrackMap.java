/*
 * Extends TrackMap with write access, so the map can hold one value for each track type, video and
 * audio. DefaultImpls provides static versions of the interface methods that take the map as an
 * explicit argument. Its read helpers pass the map to Preconditions.checkNotNull and then forward
 * to Defaults, while setTracks, setVideo and setAudio all write through the map's own setTrack.
 */
package unnamed;

import apkmanager.stringen.v1.H77eed220;

import com.otaliastudios.transcoder.common.TrackType;

import java.util.Iterator;

/**
 * Mutable version of {@link TrackMap}.
 *
 * @see TrackMap
 * @param <T> any object
 */
public interface MutableTrackMap<T> extends TrackMap<T> {

    @Override
    T getVideo();

    @Override
    T getAudio();

    void setTracks(T video, T audio);

    /**
     * Every setter helper in DefaultImpls writes through this method, choosing the track type
     * itself.
     */
    void setTrack(TrackType type, T object);

    void setVideo(T video);

    void setAudio(T audio);


    /**
     * Each helper takes the map as its first parameter, so an implementing class can forward its
     * interface methods here. Every helper except isComplete and isEmpty first passes the map to
     * Preconditions.checkNotNull with a fixed message; those two rely on the helpers they call.
     */
    final class DefaultImpls {

        public static <T> T getVideo(MutableTrackMap<T> trackMap) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            return Defaults.getVideo(trackMap);
        }

        public static <T> T getAudio(MutableTrackMap<T> trackMap) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            return Defaults.getAudio(trackMap);
        }

        public static <T> boolean hasVideo(MutableTrackMap <T> trackMap) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            return Defaults.hasVideo(trackMap);
        }

        public static <T> boolean hasAudio(MutableTrackMap<T> trackMap) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            return Defaults.hasAudio(trackMap);
        }

        public static <T> T getTrack(
                MutableTrackMap<T> trackMap,
                TrackType type) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            // Both the map and the track type are checked before the lookup is forwarded.
            Preconditions.checkNotNull(type, H77eed220._se_v1("").intern());
            return Defaults.getTrack(trackMap, type);
        }

        public static <T> int getTrackCount(MutableTrackMap<T> trackMap) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            return Defaults.getTrackCount(trackMap);
        }

        public static <T> T getFirst(MutableTrackMap<T> trackMap) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            return Defaults.getFirst(trackMap);
        }

        public static <T> Iterator<T> iterator(MutableTrackMap<T> trackMap) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            return Defaults.iterator(trackMap);
        }

        /**
         * Sets the video and audio entities.
         *
         * @param trackMap track map of entities
         * @param video video entity
         * @param audio audio entity
         * @param <T> any entity
         */
        public static <T> void setTracks(MutableTrackMap<T> trackMap,
                                         T video, T audio) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            // Video is written before audio, so if the first setTrack call throws, the audio slot
            // is left as it was.
            trackMap.setTrack(TrackType.VIDEO, video);
            trackMap.setTrack(TrackType.AUDIO, audio);
        }

        /**
         * Sets the audio entity.
         *
         * @param trackMap track map of entities
         * @param audio audio entity
         * @param <T> any entity
         */
        public static <T> void setAudio(MutableTrackMap<T> trackMap,
                                        T audio) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            trackMap.setTrack(TrackType.AUDIO, audio);
        }

        /**
         * Sets the video entity.
         *
         * @param trackMap track map of entities
         * @param video video entity
         * @param <T> any entity
         */
        public static <T> void setVideo(MutableTrackMap<T> trackMap,
                                        T video) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            trackMap.setTrack(TrackType.VIDEO, video);
        }

        public static <T> T getDefault(MutableTrackMap<T> trackMap) {
            Preconditions.checkNotNull(trackMap, H77eed220._se_v1("").intern());
            return Defaults.getDefault(trackMap);
        }

        public static <T> boolean isComplete(MutableTrackMap<T> trackMap) {
            // True only when both tracks are present; because && short-circuits, hasAudio is not
            // called when video is missing.
            return hasVideo(trackMap) && hasAudio(trackMap);
        }

        public static <T> boolean isEmpty(MutableTrackMap<T> trackMap) {
            // Built on getTrackCount, so a map with only one track is neither empty nor complete.
            return getTrackCount(trackMap) == 0;
        }
    }
}
