/*
 * Parses the payload of an FLV script-data tag and fills three public fields: a duration in
 * microseconds and two parallel arrays of keyframe times and positions. parsePayload reads a name
 * string and a type-8 key/value array, then looks up the duration and a nested keyframes object by
 * fixed keys. The static read methods form a recursive decoder: readValue dispatches on a one-byte
 * type code, and the object and array readers call readValue again for each element. Every reader
 * advances the same ParsableBuffer, so calls must follow stream order.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.extractor.flv.TagPayloadReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AmfMetadataReader extends TagPayloadReader {

    /**
     * Stays at this sentinel until a payload carries a positive duration.
     */
    public long durationUs = -9223372036854775807L;
    /**
     * Index i here and in keyframePositions describe the same keyframe; both stay empty until a
     * payload supplies complete lists.
     */
    public long[] keyframeTimesUs = new long[0];
    public long[] keyframePositions = new long[0];

    public AmfMetadataReader() {
        super(new DiscardingTrackOutput());
    }

    @Override
    public boolean parseHeader(ParsableBuffer data) {
        return true;
    }

    @Override
    public boolean parsePayload(ParsableBuffer data, long timeUs) {
        // The payload must begin with a string (type 2) whose value equals a fixed StringDecoder
        // string, followed by a type-8 array; any other layout leaves the fields unchanged.
        if (readType(data) != 2)
            return false;
        String amfString = readString(data);
        if (!StringDecoder._se_v1("").intern().equals(amfString))
            return false;
        // Checked first because the following readType needs at least one more byte after the
        // name.
        if (data.bytesLeft() == 0)
            return false;
        if (readType(data) != 8)
            return false;
        Map<String, Object> metadata = readEcmaArray(data);
        Object durationScript = metadata.get(StringDecoder._se_v1("").intern());
        // Only a positive number is used, e.g. 12.5 seconds becomes 12,500,000 us; zero, negative
        // or non-number values keep the previous duration.
        if (durationScript instanceof Double) {
            double durationSeconds = (Double) durationScript;
            if (durationSeconds > 0.0) {
                durationUs = (long) (durationSeconds * 1000000.0);
            }
        }
        Object keyframesScript = metadata.get(StringDecoder._se_v1("").intern());
        // Both lists must be present as lists inside a nested object; otherwise the previous
        // arrays are kept.
        if (keyframesScript instanceof Map) {
            Map<?, ?> keyframesMap = (Map<?, ?>) keyframesScript;
            Object positionsScript = keyframesMap.get(StringDecoder._se_v1("").intern());
            Object timesScript = keyframesMap.get(StringDecoder._se_v1("").intern());
            if (positionsScript instanceof List && timesScript instanceof List) {
                List<?> positionsList = (List<?>) positionsScript;
                List<?> timesList = (List<?>) timesScript;
                // The array length comes from the times list, and the positions list is read with
                // the same index.
                int count = timesList.size();
                keyframeTimesUs = new long[count];
                keyframePositions = new long[count];
                for (int i = 0; i < count; i++) {
                    Object position = positionsList.get(i);
                    Object time = timesList.get(i);
                    // One non-number entry throws away every keyframe parsed so far and leaves
                    // both arrays empty.
                    if (!(time instanceof Double) || !(position instanceof Double)) {
                        keyframeTimesUs = new long[0];
                        keyframePositions = new long[0];
                        return false;
                    }
                    // Times are seconds scaled to microseconds and truncated, e.g. 1.5 gives
                    // 1,500,000; positions are truncated to whole numbers.
                    keyframeTimesUs[i] = (long) (((Double) time) * 1000000.0);
                    keyframePositions[i] = ((Double) position).longValue();
                }
            }
        }
        return false;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public long[] getKeyframePositions() {
        // Hands out the field array itself, so callers share it with this reader.
        return keyframePositions;
    }

    public long[] getKeyframeTimesUs() {
        return keyframeTimesUs;
    }

    public static int readType(ParsableBuffer data) {
        // The byte is read as 0 to 255 and picks the reader in readValue.
        return data.readUnsignedByte();
    }

    /**
     * A code with no case, such as the end marker 9, consumes nothing more and yields null, which
     * the container readers drop.
     */
    public static Object readValue(ParsableBuffer data, int type) {
        switch (type) {
            case 0:
                return readDouble(data);
            case 1:
                return readBoolean(data);
            case 2:
                return readString(data);
            case 3:
                return readObject(data);
            case 8:
                return readEcmaArray(data);
            case 10:
                return readArray(data);
            case 11:
                return readDate(data);
            default:
                return null;
        }
    }

    public static String readString(ParsableBuffer data) {
        // A two-byte unsigned length (0 to 65535) precedes the bytes; the position is moved past
        // them before the String is built with the platform default charset.
        int stringLength = data.readUnsignedShort();
        int stringOffset = data.getPosition();
        data.skipBytes(stringLength);
        return new String(data.getData(), stringOffset, stringLength);
    }

    // Reads key/value pairs until the object-end marker type (9).
    public static HashMap<String, Object> readObject(ParsableBuffer data) {
        HashMap<String, Object> stringHashMap = new HashMap<>();
        while (true) {
            String pairKey = readString(data);
            int pairType = readType(data);
            // Each entry reads a key before its type byte, and there is no count, so this marker
            // is the loop's only exit.
            if (pairType == 9) {
                return stringHashMap;
            }
            Object value = readValue(data, pairType);
            // Nulls from unhandled type codes are dropped, so those keys are absent from the map.
            if (value != null) {
                stringHashMap.put(pairKey, value);
            }
        }
    }

    public static HashMap<String, Object> readEcmaArray(ParsableBuffer data) {
        int arraySize = data.readUnsignedIntToInt();
        // The initial capacity is the smaller of the declared count and the bytes left, e.g. a
        // count of 1,000,000 with 40 bytes left reserves 40 slots.
        HashMap<String, Object> stringHashMap = new HashMap<>(Math.min(arraySize, data.bytesLeft()));
        for (int i = 0; i < arraySize; i++) {
            String pairKey = readString(data);
            int pairType = readType(data);
            Object value = readValue(data, pairType);
            if (value != null) {
                stringHashMap.put(pairKey, value);
            }
        }
        return stringHashMap;
    }

    /**
     * Like readEcmaArray, but elements have only a type byte and a value, no key; dropped nulls
     * make the list shorter than the declared count.
     */
    public static ArrayList<Object> readArray(ParsableBuffer data) {
        int arraySize = data.readUnsignedIntToInt();
        ArrayList<Object> values = new ArrayList<>(Math.min(arraySize, data.bytesLeft()));
        for (int i = 0; i < arraySize; i++) {
            int pairType = readType(data);
            Object value = readValue(data, pairType);
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }

    public static Double readDouble(ParsableBuffer data) {
        // Reinterprets the eight bytes from readLong as IEEE 754 double bits.
        return Double.longBitsToDouble(data.readLong());
    }

    public static Boolean readBoolean(ParsableBuffer data) {
        // Only the byte value 1 is true; 0 and every other value give false.
        return data.readUnsignedByte() == 1;
    }

    // The date is followed by a two-byte timezone offset, which is skipped.
    public static Date readDate(ParsableBuffer data) {
        // The double is truncated to a long and taken as milliseconds since the epoch.
        Date date = new Date((long) readDouble(data).doubleValue());
        data.skipBytes(2);
        return date;
    }
}
