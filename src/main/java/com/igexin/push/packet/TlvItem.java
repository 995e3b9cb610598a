/*
 * Encodes an item as its type byte, one length byte and the value's bytes in the platform default
 * charset; a null value gives length 0.
 */
package com.igexin.push.packet;

/** A type-length-value item of a {@link BatchPacket}. */
public class TlvItem {
    public byte type;
    public String value;

    public byte[] encode() {
        byte[] valueBytes = value == null ? new byte[0] : value.getBytes();
        byte[] bytes = new byte[2 + valueBytes.length];
        bytes[0] = type;
        bytes[1] = (byte) valueBytes.length;
        System.arraycopy(valueBytes, 0, bytes, 2, valueBytes.length);
        return bytes;
    }
}
