/*
 * Holds one value per track type, video and audio, in a mutable map. getTrack, hasTrack and
 * setTrack act on the map directly. Every other overridden member forwards to
 * MutableTrackMap.DefaultImpls, passing this instance.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.common.TrackType;

import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class TrackTypeMap<T> implements MutableTrackMap<T> {
    public final Map<TrackType, T> valuesByType;

    public TrackTypeMap(T video, T audio) {
        Map<TrackType, T> mMap;
        Pair[] pairArr = new Pair[2];
        pairArr[0] = TuplesKt.to(TrackType.VIDEO, video);
        pairArr[1] = TuplesKt.to(TrackType.AUDIO, audio);
        // setTrack relies on this map being mutable to store new values. Both keys exist from the
        // start, even when the value passed is null.
        mMap = MapsKt.mutableMapOf(pairArr);
        this.valuesByType = mMap;
    }

    @Override
    public T getLastValue() {
        return MutableTrackMap.DefaultImpls.getDefault(this);
    }

    @Override
    public int getSize() {
        return MutableTrackMap.DefaultImpls.getTrackCount(this);
    }

    @Override
    public T getTrack(TrackType type) {
        Preconditions.checkParameterIsNotNull(type, StringDecoder.decode("").intern());
        T value = this.valuesByType.get(type);
        // A null here means either no entry or a stored null, and both throw, so call hasTrack
        // first when a track may be absent.
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern().toString());
        }
        return value;
    }

    @Override
    public T getTrackOrDefault(TrackType type) {
        return MutableTrackMap.DefaultImpls.getTrack(this, type);
    }

    @Override
    public T getValue() {
        return MutableTrackMap.DefaultImpls.getFirst(this);
    }

    @Override
    public T getVideo() {
        return MutableTrackMap.DefaultImpls.getVideo(this);
    }

    @Override
    public T getAudio() {
        return MutableTrackMap.DefaultImpls.getAudio(this);
    }

    @Override
    public boolean hasTrack(TrackType type) {
        Preconditions.checkParameterIsNotNull(type, StringDecoder.decode("").intern());
        // True only for a non-null value, so setTrack(type, null) makes a track count as absent
        // again.
        return this.valuesByType.get(type) != null;
    }

    @Override
    public boolean isComplete() {
        return MutableTrackMap.DefaultImpls.isComplete(this);
    }

    @Override
    public boolean isEmpty() {
        return MutableTrackMap.DefaultImpls.isEmpty(this);
    }

    @Override
    public void setVideo(T t) {
        MutableTrackMap.DefaultImpls.setVideo(this, t);
    }

    @Override
    public void setAudio(T t) {
        MutableTrackMap.DefaultImpls.setAudio(this, t);
    }

    @Override
    public void setTrack(TrackType type, T value) {
        Preconditions.checkParameterIsNotNull(type, StringDecoder.decode("").intern());
        // Overwrites any earlier value for the type; a null value is stored as given.
        this.valuesByType.put(type, value);
    }

    @Override
    public void setTracks(T t, T t2) {
        MutableTrackMap.DefaultImpls.setTracks(this, t, t2);
    }

    @Override
    public Iterator<T> iterator() {
        return MutableTrackMap.DefaultImpls.iterator(this);
    }
}
