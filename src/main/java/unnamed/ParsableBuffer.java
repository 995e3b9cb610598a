/*
 * Wraps a byte array with a read position that each read advances; multi-byte reads are built from
 * single unsigned bytes, most significant first. No read checks bounds, so reading past the end
 * throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

/** Big-endian reads over a byte array, from a moving position. */
public final class ParsableBuffer {
    private final byte[] data;
    private int position;

    public ParsableBuffer(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // Java evaluates the left operand first, so the first byte lands in the high half; e.g.
        // 0x12 then 0x34 give 0x1234.
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readUnsignedIntToInt() {
        // The value is built in a long so a set top bit can be detected; e.g. 80 00 00 00 gives
        // 2147483648, which throws.
        long value = ((long) readUnsignedShort() << 16) | readUnsignedShort();
        if (value > Integer.MAX_VALUE) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return (int) value;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Eight shifts fill all 64 bits, so a first byte of 0x80 or more gives a negative
            // result; e.g. eight FF bytes give -1.
            value = (value << 8) | readUnsignedByte();
        }
        return value;
    }
}
