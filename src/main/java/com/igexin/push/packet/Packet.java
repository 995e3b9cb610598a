/*
 * Base for every packet: it holds the type code, header flags byte and version byte, and declares
 * parse and encode for each subclass's own body layout. Its two static methods convert between
 * charset names and the 6-bit codes that subclasses keep in the low bits of a flag byte.
 * charsetName uses codes 1, 2, 16, 17, 25, 26, 27 and 33, and typeFromName uses the same set, so
 * the two must stay in step for a charset to survive an encode and parse round trip.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base.core.model.BaseEntity;

public abstract class Packet extends BaseEntity
{
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_33 = 33;
    /**
     * This value has both top flag bits (0xC0) set. Subclasses compare their flag field against it
     * to decide between raw-byte and text payloads.
     */
    public static final int FLAG_192 = 192;
    public int packetType;
    public byte flags;
    /**
     * Subclasses may OR extra bits into this default.
     */
    public byte version = 11;
    
    public Packet()
    {
        super();
    }
    
    /**
     * This default does nothing. Subclasses override it to null their string and payload fields.
     */
    @Override
    public void clear()
    {
    }
    
    public abstract void parse(byte[] data);

    public abstract byte[] encode();
    
    @Override
    public final int getType()
    {
        return this.packetType;
    }

    /**
     * The input name is compared against each candidate in turn and the first match wins. A name
     * that matches nothing returns code 1, and a null argument throws NullPointerException.
     */
    public static int typeFromName(String charset)
    {
        int type = TYPE_1;
        String baseCharsetName = StringDecoder.decode("").intern();

        if (charset.equals(baseCharsetName))
        {
            type = TYPE_1;
        }
        else 
        {
            baseCharsetName = StringDecoder.decode("").intern();
            if (charset.equals(baseCharsetName))
            {
                type = TYPE_2;
            }
            else 
            {
                baseCharsetName = StringDecoder.decode("").intern();
                if (charset.equals(baseCharsetName))
                {
                    type = TYPE_16;
                }
                else 
                {
                    baseCharsetName = StringDecoder.decode("").intern();
                    if (charset.equals(baseCharsetName))
                    {
                        type = TYPE_17;
                    }
                    else 
                    {
                        baseCharsetName = StringDecoder.decode("").intern();
                        if (charset.equals(baseCharsetName))
                        {
                            type = TYPE_25;
                        }
                        else 
                        {
                            baseCharsetName = StringDecoder.decode("").intern();
                            if (charset.equals(baseCharsetName))
                            {
                                type = TYPE_26;
                            }
                            else 
                            {
                                baseCharsetName = StringDecoder.decode("").intern();
                                if (charset.equals(baseCharsetName))
                                {
                                    type = TYPE_27;
                                }
                                else 
                                {
                                    baseCharsetName = StringDecoder.decode("").intern();
                                    if (charset.equals(baseCharsetName))
                                        type = TYPE_33;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The returned code fits in six bits, so callers can OR it with flag bits in 0xC0.
        return type;
    }

    public static String charsetName(byte flags)
    {
        // code 1 and unknown codes keep the default charset
        String charset = StringDecoder.decode("").intern();
        // Masking with 0x3F drops the two flag bits, so a whole flag byte can be passed in.
        // Example: 0xC2 gives code 2.
        int type = flags & 0x3F;

        switch (type)
        {
            case 2:
                charset = StringDecoder.decode("").intern();
                break;
            case 16:
                charset = StringDecoder.decode("").intern();
                break;
            case 17:
                charset = StringDecoder.decode("").intern();
                break;
            case 25:
                charset = StringDecoder.decode("").intern();
                break;
            case 26:
                charset = StringDecoder.decode("").intern();
                break;
            case 27:
                charset = StringDecoder.decode("").intern();
                break;
            case 33:
                charset = StringDecoder.decode("").intern();
                break;
        }
        return charset;
    }
}
