/*
 * Reads and writes a body made of one flag byte, an optional body with a two-byte length, and an
 * 8-byte sequence number. Bit 0x80 of the flag byte marks that a body is present, and then its low
 * six bits give the charset code. Bit 0x40 sets urgent. parse and encode share this layout.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base.log.LogHelper;
import com.igexin.base64.HostResolver;

public final class ResultPacket extends Packet
{
    public static final int TYPE = 5;
    public boolean encrypted;
    public boolean urgent;
    public String charset;
    public String body;
    public long sequence;
    
    public ResultPacket()
    {
        super();
        packetType = TYPE;
    }

    @Override
    public final void clear()
    {
        body = null;
        charset = null;
    }

    @Override
    public final void parse(byte[] data)
    {
        int off = 0;

        byte flagByte = data[off];
        off += 1;

        // urgent is read independently of the body bit.
        urgent = (flagByte & 0x40) != 0;

        encrypted = (flagByte & 0x80) != 0;

        if (encrypted)
        {
            charset = Packet.charsetName(flagByte);
            // The body always starts at offset 3, after the flag byte and 2-byte length. off skips
            // both, so bodyLen 5 puts the sequence at offset 8.
            int bodyLen = HostResolver.readShort(data, off);
            off += (2 + bodyLen);
            try
            {
                body = new String(data, 3, bodyLen, charset);
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        // The sequence is optional in parse. When present, it is logged with a decoded prefix.
        if (data.length > off)
        {
            sequence = HostResolver.readLong(data, off);

            LogHelper.log(StringDecoder.decode("").intern() + sequence);
        }
    }

    @Override
    public final byte[] encode()
    {
        byte flagByte = 0;
        if (urgent)
            flagByte |= 0x40;

        int off = 1;
        byte[] bodyBytes = null;
        int bodyBytesLen;
        int totalLen;
        if (encrypted)
        {
            byte encryptedFlag = (byte) (flagByte | 0x80);
            totalLen = 3;
            try
            {
                bodyBytes = body.getBytes(charset);
                bodyBytesLen = bodyBytes.length;
                totalLen = bodyBytesLen + 3;
            }
            catch (Exception e)
            {
                // If encoding fails, a zero length is still written and totalLen stays 3, so the
                // sequence lands right after it.
                bodyBytesLen = 0;
            }
            flagByte = (byte) (encryptedFlag | Packet.typeFromName(charset));
        }
        else
        {
            bodyBytesLen = 0;
            totalLen = 1;
        }

        // These are the 8 bytes for the sequence. Example: a packet without a body is 1 + 8 = 9
        // bytes, with the sequence at offset 1.
        totalLen += 8;
        byte[] dataBytes = new byte[totalLen];

        dataBytes[0] = flagByte;
        if (encrypted)
        {
            off += HostResolver.writeShort(bodyBytesLen, dataBytes, off);
            if (bodyBytes != null)
                off += HostResolver.writeBytes(bodyBytes, 0, dataBytes, off, bodyBytesLen);
        }

        HostResolver.writeLong(sequence, dataBytes, off);

        return dataBytes;
    }
}
