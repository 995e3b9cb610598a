/*
 * Serializes a type-9 packet that holds a long id and up to three short strings: clientId,
 * sessionId and token. Parse fills the fields from an 8-byte id followed by length-prefixed
 * strings. Encode writes the same layout back, but omits the session and token sections when
 * either one is empty. A string whose decoding fails is left empty rather than throwing.
 */
package com.igexin.push.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.HostResolver;

public final class MessagePacket extends Packet {
    /**
     * Equals the 8-byte id plus the first length byte, which is the size of the shortest encoded
     * form, one with an empty clientId.
     */
    public static final int HEADER_LENGTH = 9;
    public String clientId = "";
    public long packetId;
    public String sessionId = "";
    public String token = "";

    public MessagePacket() {
        this.packetType = 9;
    }

    /**
     * Any exception from new String yields an empty string, for example an out-of-range count when
     * the buffer is shorter than a length byte claims.
     */
    private static String decodeString(byte[] _args, int _start, int _count) {
        String ret = "";
        try {
            return new String(_args, _start, _count, StringDecoder._se_v1("").intern());
        } catch (Exception ignored) {
            return ret;
        }
    }

    // Layout: 8-byte id, then up to three strings, each preceded by a one-byte length.
    @Override
    public final void parse(byte[] _args) {
        // Example: 8 id bytes, then 3 "abc", 2 "xy", 1 "t" gives clientId "abc" (start 12),
        // sessionId "xy" (start 15) and token "t"; a zero length byte skips that one byte and
        // leaves the field's prior value.
        this.packetId = HostResolver.readLong(_args, 0);
        int start = 9;
        // With no length byte present, start is 8, so both later checks fail and only packetId is
        // set.
        if (_args.length <= 8) {
            start = 8;
        } else if ((_args[8] & 255) > 0) {
            int len = _args[8] & 255;
            this.clientId = decodeString(_args, 9, len);
            start = 9 + len;
        }
        if (_args.length > start) {
            int start2 = start + 1;
            if ((_args[start] & 255) > 0) {
                int len2 = _args[start] & 255;
                this.sessionId = decodeString(_args, start2, len2);
                start = start2 + len2;
            } else {
                start = start2;
            }
        }
        if (_args.length > start) {
            int start3 = start + 1;
            if ((_args[start] & 255) > 0) {
                this.token = decodeString(_args, start3, _args[start] & 255);
            }
        }
    }

    @Override
    public final byte[] encode() {
        byte[] ret;
        // If either sessionId or token is empty, the output is only id, clientId length and
        // clientId, so parsing it into a new packet leaves sessionId and token at their defaults.
        if (TextUtils.isEmpty(this.sessionId) || TextUtils.isEmpty(this.token)) {
            byte[] base = this.clientId.getBytes();
            ret = new byte[(base.length + 8 + 1)];
            HostResolver.writeLong(this.packetId, ret, 0);
            ret[8] = (byte) base.length;
            System.arraycopy(base, 0, ret, 9, base.length);
        } else {
            byte[] base2 = this.clientId.getBytes();
            byte[] sessionBytes = this.sessionId.getBytes();
            byte[] tokenBytes = this.token.getBytes();
            // Three extra bytes hold the three length prefixes; each length is stored in a single
            // byte, which parse reads back unsigned as 0 to 255.
            ret = new byte[(base2.length + 8 + sessionBytes.length + tokenBytes.length + 3)];
            HostResolver.writeLong(this.packetId, ret, 0);
            ret[8] = (byte) base2.length;
            System.arraycopy(base2, 0, ret, 9, base2.length);
            int offset = 9 + base2.length + 1;
            ret[9 + base2.length] = (byte) sessionBytes.length;
            System.arraycopy(sessionBytes, 0, ret, offset, sessionBytes.length);
            int offset2 = offset + sessionBytes.length;
            ret[offset2] = (byte) tokenBytes.length;
            System.arraycopy(tokenBytes, 0, ret, offset2 + 1, tokenBytes.length);
        }
        return ret;
    }
}
