/*
 * Walks the transcoder's per-track map, one slot per track type, through filling, reading,
 * iterating and clearing, so the state set early carries into the later checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.otaliastudios.transcoder.common.TrackType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The per-track value map of the transcoder. */
public class TrackTypeMapTest {
    @Test
    public void valuesArePresentPerTrackAndCounted() {
        // Video set and audio null: one value is present, so the size is 1 and the map is not
        // complete.
        TrackTypeMap<String> map = new TrackTypeMap<>("v", null);
        assertEquals(1, map.getSize());
        assertFalse(map.isComplete());
        assertEquals("v", map.getValue());
        // The OrDefault read gives null for a missing track, while the plain getter throws.
        assertNull(map.getTrackOrDefault(TrackType.AUDIO));
        assertThrows(IllegalArgumentException.class, map::getAudio);

        map.setAudio("a");
        assertTrue(map.isComplete());
        assertEquals("a", map.getLastValue());
        List<String> values = new ArrayList<>();
        // Iteration visits video before audio.
        map.forEach(values::add);
        assertEquals(Arrays.asList("v", "a"), values);

        // Clearing both slots leaves the map empty.
        map.setTracks(null, null);
        assertTrue(map.isEmpty());
    }
}
