/*
 * Reads and writes a packet body made of an 8-byte timestamp, a status byte, a 4-byte result code,
 * an optional item section and an optional message. The item section is one length byte followed
 * by type/length/value items, each kept as a TlvItem. The message is one length byte followed by
 * its bytes. parse fills the public fields from a byte array and encode rebuilds the same layout
 * from them, so offsets in the two methods must change together.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base64.HostResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchPacket extends Packet
{
    public static final int TYPE = 4;
    public long timestamp;
    public byte status;
    public int resultCode;
    public String message;
    public List<TlvItem> items;
    
    public BatchPacket()
    {
        super();
        packetType = TYPE;
        flags = 20;
    }

    /**
     * Any exception from the String constructor, such as bounds past the array end or an unknown
     * charset, is caught and turned into "", so a bad message never aborts parse.
     */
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
        // Fixed offsets: timestamp at 0–7, status at 8, resultCode at 9–12. The item-section
        // length byte therefore sits at 13, which is where encode writes it.
        timestamp = HostResolver.readLong(data, off);
        off += 8;

        status = data[off];
        off += 1;

        resultCode = HostResolver.readInt(data, off);
        off += 4;

        // Everything after the result code is optional. A 13-byte array leaves both items and
        // message untouched.
        if(data.length > off)
        {
            // byte length of the item section that follows
            int itemCount = data[off] & 0xFF;
            off += 1;
            // A section length of 0 leaves items null rather than an empty list.
            if(itemCount > 0)
            {
                items = new ArrayList<>();
                int end = off + itemCount;
                // Each item is a type byte, a length byte, then the value. For example, section
                // bytes 01 02 'a' 'b' give type 1 and value "ab", advance off by 4, and end the
                // loop at end.
                while(off < end)
                {
                    TlvItem item = new TlvItem();
                    items.add(item);

                    int type = 0;
                    type |= data[off] & 0xFF;
                    type &= 0xFF;
                    off += 1;

                    int valueLen = 0;
                    valueLen |= data[off] & 0xFF;
                    valueLen &= 0xFF;
                    off += 1;

                    item.type = (byte) type;
                    // Only types 1 and 4 get a decoded string. Other types keep item.value unset,
                    // but their bytes are still skipped below.
                    if((type == 1 || type == 4) && valueLen > 0)
                        try
                        {
                            item.value = new String(data, off, valueLen, StringDecoder.decode("").intern());
                        }
                        catch (Exception e)
                        {
                            // ignore
                        }
                    // Advancing by valueLen even when decoding failed keeps the following items
                    // aligned.
                    off += valueLen;
                }
            }
        }

        if(data.length > off)
        {
            int msgLen = data[off] & 0xFF;
            message = decodeString(data, off + 1, msgLen);
        }
    }

    @Override
    public final byte[] encode()
    {
        byte[] bytes = null;

        // Taking a toByteArray snapshot after each write means that, after the loop, bytes holds
        // all item bytes written so far. It stays null if the list is empty or every write failed.
        if(items != null)
            if(items.size() > 0)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                for(TlvItem item : items)
                {
                    byte[] ibytes = item.encode();
                    try
                    {
                        baos.write(ibytes);
                        bytes = baos.toByteArray();
                    }
                    catch (IOException e)
                    {
                        // ignore
                    }
                }
                try {
                    baos.close();
                } catch (IOException e) {
                    // ignore
                }
            }

        int itemsLen;
        int headerLen;
        // headerLen counts the single section-length byte plus the item bytes.
        if(bytes != null)
        {
            itemsLen = bytes.length;
            headerLen = 1 + itemsLen;
        }
        else
        {
            itemsLen = 0;
            headerLen = 1;
        }

        // getBytes() with no argument uses the platform default charset.
        byte[] msgBytes = message == null ? new byte[0] : message.getBytes();
        // Example: with no items and a two-byte message, totalLen is 8+1+4+1+1+2 = 17.
        int totalLen = 8 + 1 + 4 + headerLen + 1 + msgBytes.length;
        byte[] dataBytes = new byte[totalLen];

        HostResolver.writeLong(timestamp, dataBytes, 0);
        dataBytes[8] = status;
        HostResolver.writeInt(resultCode, dataBytes, 9);
        // The item-section length is stored in one byte, which parse reads back unsigned as the
        // section size.
        dataBytes[13] = (byte) itemsLen;
        int off = 14;
        if(itemsLen > 0)
            off = 14 + HostResolver.writeBytes(bytes, 0, dataBytes, 14, itemsLen);
        // The message length byte comes first, and the message bytes start right after it at
        // off+1.
        dataBytes[off] = (byte) msgBytes.length;
        System.arraycopy(msgBytes, 0, dataBytes, off + 1, msgBytes.length);
        return dataBytes;
    }
}
