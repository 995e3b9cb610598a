/*
 * Reads and writes a message body with the same layout as DataPacket. The layout is messageId, a
 * byte of flag bits plus charset code, timestamp, one-byte-length topic, 7-bits-per-byte lengths
 * for payload and extra, and an optional one-byte-length appId. The payload is raw bytes when
 * flags3 equals Packet.FLAG_192 and a String otherwise. This class sets no header flags and does
 * not mark large packets. appId has no default, so encode returns null unless parse or a caller
 * supplies it.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base64.HostResolver;

public class ExtraDataPacket extends Packet
{
    private static final String TAG = "com.igexin.push.c.c.n";
    public static final int TYPE = Packet.TYPE_26;
    public int messageId;
    public int flags3;
    public long timestamp;
    public String charset = StringDecoder.decode("").intern();
    public String topic;
    public Object payload;
    public Object extra;
    public String appId;
    
    public ExtraDataPacket()
    {
        super();
        // Only packetType is set, so flags stays at the byte default of 0.
        packetType = TYPE;
    }
    
    @Override
    public final void clear()
    {
        topic = null;
        extra = null;
        payload = null;
        charset = null;
    }
    
    @Override
    public final void parse(byte[] data)
    {
        int off = 0;

        messageId = HostResolver.readShort(data, off);
        off += 2;

        // Bits 0xC0 become flags3 and the low six bits name the charset. Example: 0x82 gives
        // flags3 128 and charset code 2.
        flags3 = data[off] & 0xC0;
        charset = Packet.charsetName(data[off]);
        off += 1;

        timestamp = HostResolver.readLong(data, off);
        off += 8;

        int topicLen = data[off] & 0xFF;
        off += 1;

        try
        {
            topic = new String(data, off, topicLen, charset);
        }
        catch (Exception e)
        {
            // Falling back to "" means topic is never left null once parse gets past this point.
            topic = "";
        }

        off += topicLen;

        // variable-length size, 7 bits per byte, high bit marks continuation
        int payloadLen = 0;
        while (true)
        {
            // Example: bytes 0x82 0x00 give 2, shifted to 256, then OR 0, so the length is 256.
            payloadLen |= data[off] & 0xFF & 0x7F;
            if ((data[off] & 0x80) == 0x80)
            {
                payloadLen <<= 7;
                off += 1;
            }
            else
                break;
        }

        // This step steps over the final length byte, the one without the continuation bit.
        off += 1;

        // Any payload type other than FLAG_192 is decoded as text with the parsed charset.
        if (payloadLen > 0)
            if (flags3 == Packet.FLAG_192)
            {
                payload = new byte[payloadLen];
                System.arraycopy(data, off, payload, 0, payloadLen);
            }

            else
            {
                try
                {
                    payload = new String(data, off, payloadLen, charset);
                }
                catch (Exception e)
                {
                    // ignore
                }
            }

        off += payloadLen;

        int extraLen = 0;
        while (true)
        {
            extraLen |= data[off] & 0x7F;
            if ((data[off] & 0x80) == 0x80)
            {
                extraLen <<= 7;
                off += 1;
            }
            else
                break;
        }

        off += 1;

        if (extraLen > 0)
        {
            extra = new byte[extraLen];
            System.arraycopy(data, off, extra, 0, extraLen);
        }

        // Unlike DataPacket, off advances here in every case, and a zero extraLen adds nothing.
        off += extraLen;

        // appId is optional. If it is absent it stays null, and a later encode of this instance
        // fails and returns null.
        if (data.length > off)
        {
            int appLen = data[off] & 0xFF;
            off += 1;

            try
            {
                appId = new String(data, off, appLen, charset);
            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }

    @Override
    public final byte[] encode()
    {
        byte[] dataBytes = null;
        try
        {
            byte[] topicBytes = topic.getBytes(charset);

            // A null topic, appId or charset throws before any output is built, and the catch
            // makes encode return null.
            byte[] appIdBytes = appId.getBytes(charset);

            byte[] payloadBytes = null;
            if (payload != null && !"".equals(payload))
                if (flags3 == Packet.FLAG_192)
                    payloadBytes = (byte[])payload;
                else
                    payloadBytes = ((String) payload).getBytes(charset);

            byte[] extraBytes = null;
            if (extra != null)
                extraBytes = (byte[])extra;

            int payloadLen = payloadBytes == null ? 0 : payloadBytes.length;
            int extraLen = extraBytes == null ? 0 : extraBytes.length;

            byte[] payloadLenBytes = HostResolver.encodeVarLength(payloadLen);
            byte[] extraLenBytes = HostResolver.encodeVarLength(extraLen);

            // The size is the same as DataPacket's: 12 fixed bytes plus the topic, both length
            // prefixes and their data, one appId length byte and the appId.
            int totalLen = 2 + 1 + 8 + 1 + topicBytes.length
                    + payloadLenBytes.length + payloadLen
                    + extraLenBytes.length + extraLen
                    + 1 + appIdBytes.length;

            dataBytes = new byte[totalLen];

            // messageId
            HostResolver.writeShort(messageId, dataBytes, 0);

            // flags and charset code
            dataBytes[2] = (byte) (flags3 | Packet.typeFromName(charset));

            // timestamp
            HostResolver.writeLong(timestamp, dataBytes, 3);

            // topic
            dataBytes[11] = (byte) topicBytes.length;
            int off = HostResolver.writeBytes(topicBytes, 0, dataBytes, 12, topicBytes.length) + 12;

            // payload
            off += HostResolver.writeBytes(payloadLenBytes, 0, dataBytes, off, payloadLenBytes.length);
            if (payloadLen > 0)
                off += HostResolver.writeBytes(payloadBytes, 0, dataBytes, off, payloadLen);

            // extra
            off += HostResolver.writeBytes(extraLenBytes, 0, dataBytes, off, extraLenBytes.length);
            if (extraLen > 0)
                off += HostResolver.writeBytes(extraBytes, 0, dataBytes, off, extraLen);

            // appId
            dataBytes[off] = (byte) appIdBytes.length;
            off += 1;
            HostResolver.writeBytes(appIdBytes, 0, dataBytes, off, appIdBytes.length);
        }
        catch (Exception e)
        {
            // ignore
        }

        // The result is null on any exception. The size-threshold flag used by DataPacket is not
        // applied here.
        return dataBytes;
    }

    /**
     * This is an exact comparison, so a flags3 of 192 returns false.
     */
    public final boolean isFlag128()
    {
        return flags3 == 128;
    }

    private boolean isFlag64()
    {
        return flags3 == 64;
    }

    private boolean isFlag192()
    {
        return flags3 == 192;
    }

    private void setFlag128()
    {
        flags3 = 128;
    }

    private void setFlag64()
    {
        flags3 = 64;
    }

    private void setFlag192()
    {
        flags3 = 192;
    }
}
