/*
 * Reads and writes a body made of a status byte, a one-byte-length name, a two-byte-length public
 * key and a one-byte-length trailing field. parse stores the trailing field as hint. encode always
 * writes status 0, the name, SecurityHelper's public key, and a SecurityHelper hash of the current
 * time in whole seconds.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base64.HostResolver;
import com.igexin.push.util.SecurityHelper;

public final class InfoPacket extends Packet
{
    public static final int TYPE = 96;
    public String name;
    private byte[] publicKey;
    private byte status;
    private String hint;
    
    public InfoPacket()
    {
        super();
        packetType = TYPE;
        flags = 4;
        // Applied to the default version 11 (0x0B), this sets bit 0x10 and gives 27 (0x1B).
        version |= 0x10;
    }

    private static String decodeString(byte[] data, int off, int len) {
        try {
            return new String(data, off, len, StringDecoder.decode("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void parse(byte[] data)
    {
        int off = 0;
        try
        {
            status = data[off];
            off += 1;

            int nameLen = data[off] & 0xFF;
            off += 1;
            name = decodeString(data, off, nameLen);
            off += nameLen;

            // The mask makes the key length unsigned, allowing up to 65535 bytes.
            int pkLen = HostResolver.readShort(data, off) & 0xFFFF;
            off += 2;
            publicKey = new byte[pkLen];
            System.arraycopy(data, off, publicKey, 0, pkLen);
            off += pkLen;

            int hintLen = data[off] & 0xFF;
            // The hint begins one byte past its length byte.
            hint = decodeString(data, off + 1, hintLen);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final byte[] encode()
    {
        byte[] nameBytes = name.getBytes();
        // The current time in milliseconds is divided by 1000 and cast to int before hashing.
        byte[] hashBytes = SecurityHelper.hash(HostResolver.toBytes((int) (System.currentTimeMillis() / 1000L)));
        byte[] localPublicKey = SecurityHelper.getPublicKey();

        // The layout is 1 status byte, 1 name length byte, the name, 2 key length bytes, the key,
        // 1 hash length byte and the hash.
        int totalLen = 2 + nameBytes.length + 2 + localPublicKey.length + 1 + hashBytes.length;
        byte[] dataBytes = new byte[totalLen];
        int off = 0;

        dataBytes[off] = 0;
        off += 1;

        dataBytes[off] = (byte) nameBytes.length;
        off += 1;
        off += HostResolver.writeBytes(nameBytes, 0, dataBytes, off, nameBytes.length);

        // writeShort's return is added to off as the number of bytes it wrote.
        off += HostResolver.writeShort((short) localPublicKey.length, dataBytes, off);
        off += HostResolver.writeBytes(localPublicKey, 0, dataBytes, off, localPublicKey.length);

        dataBytes[off] = (byte) hashBytes.length;
        off += 1;
        HostResolver.writeBytes(hashBytes, 0, dataBytes, off, hashBytes.length);
        return dataBytes;
    }
}
