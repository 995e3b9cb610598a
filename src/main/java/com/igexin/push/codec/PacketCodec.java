/*
 * Turns outgoing Message objects into byte frames and reads incoming frames from a SocketReader
 * back into Message objects, as one node of a ChainNode chain. transform asks buildHeader for a
 * signed header, compresses and may encrypt the body, then writes the marker, lengths, flags,
 * device key, options, signature and a body header ahead of the body. emit reads an 8-byte prefix,
 * drops frames without the marker and branches on the command. Command 7 frames carry a signature,
 * nonce and timestamp and are decrypted, decompressed and checked against a recomputed signature.
 * Command 1 frames carry an optional key and use RC4. The static lastSeqId is shared by every
 * instance, while keyMaterial carries a received key from one command 1 frame to the later frames
 * on the same instance.
 */
package com.igexin.push.codec;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.base.log.LogHelper;
import com.igexin.base64.ChainNode;
import com.igexin.base64.HostResolver;
import com.igexin.base64.TaskExecutor;
import com.igexin.net.socket.connection.SocketReader;
import com.igexin.base.util.ConfigReader;
import com.igexin.push.packet.Message;
import com.igexin.push.packet.PacketHeader;
import com.igexin.push.util.SecurityHelper;

import java.io.IOException;
import java.util.Arrays;

/**
 * Chain node whose transform encodes and whose emit decodes; decodeSignedPacket and
 * decodeKeyedPacket follow the same steps as emit's command 7 and command 1 paths.
 */
public class PacketCodec extends ChainNode {

    public static final String logPrefix = "";
    /**
     * Key bytes from the latest command 1 frame with encrypt flag 48 and a positive key length;
     * while null, RC4 falls back to the executor's default key.
     */
    private byte[] keyMaterial;
    /**
     * Last nonce accepted from a command 7 body, shared across instances; at -1 any non-negative
     * nonce passes.
     */
    public static int lastSeqId = -1;

    /**
     * Instances are created only through defaultKind.
     */
    private PacketCodec(String str) {
        super(str, (byte) 0);
    }

    /**
     * Reads one byte as unsigned and narrows it back, so a 0xFF byte returns -1.
     */
    private static byte readByte(SocketReader dataReader) throws IOException {
        return (byte) readNumber(dataReader, 1);
    }

    /**
     * The PacketConverter reference is not kept, so its only effect is whatever its constructor
     * does with the codec; the codec itself is returned.
     */
    public static ChainNode defaultKind() {
        PacketCodec packetCodec = new PacketCodec(StringDecoder._se_v1("").intern());
        new PacketConverter(StringDecoder._se_v1("").intern(), packetCodec);
        return packetCodec;
    }

    /**
     * Header length starts at the 11 fixed bytes (marker 4, header length, command, flags, body
     * flag, key length, options, signature length) and adds the device key and signature. For
     * example a 16-byte key and a 32-byte signature give 11 + 16 + 32 = 59. The signature covers
     * the uncompressed, unencrypted body, because transform calls this before changing the body.
     */
    private static PacketHeader buildHeader(Message message2) {
        int length;
        PacketHeader header = new PacketHeader();
        header.magic = 1944742139;
        header.parseFlags(message2.flags);
        header.bodyFlag = message2.bodyType > 0 ? 1 : 0;
        header.command = 7;
        header.headerLength = 11;
        header.options = message2.options;
        header.headerLength += SecurityHelper.getDeviceKey().length;
        // A non-empty body gets a fresh counter nonce and the current time in seconds, the same
        // values transform later writes into the body header.
        if (message2.bodyLength > 0) {
            header.nonce = SecurityHelper.nextCounter();
            header.timestamp = (int) (System.currentTimeMillis() / 1000);
            header.signature = SecurityHelper.buildPacket(message2, header.nonce, header.timestamp);
            byte[] signature = header.signature;
            header.signature = signature;
            length = signature.length;
            header.signatureLength = length;
        } else if (header.encryptFlag == 0) {
            length = 0;
            header.signatureLength = 0;
        } else {
            TaskExecutor.refresh();
            return header;
        }
        header.headerLength += length;
        TaskExecutor.refresh();
        return header;
    }

    /**
     * Reads the rest of a command 7 frame after the prefix: skips the device key, reads options
     * and signature, then an 11-byte body header of nonce (4), timestamp (4), body length (2) and
     * body type (1). Encrypt flag 48 returns null before reading anything.
     */
    private static Object decodeSignedPacket(SocketReader dataReader, PacketHeader header) throws Exception {
        if (header.encryptFlag == 48) {
            return null;
        }
        byte identityLength = (byte) readNumber(dataReader, 1);
        if (identityLength > 0) {
            readBytes(dataReader, (int) identityLength);
        }
        header.options = (byte) readNumber(dataReader, 1);
        byte signatureLength = (byte) readNumber(dataReader, 1);
        header.signatureLength = signatureLength;
        if (signatureLength > 0) {
            header.signature = readBytes(dataReader, (int) signatureLength);
        }
        // A zero body flag ends the frame after the signature and yields an empty message with
        // body type 0.
        if (header.bodyFlag == 0) {
            Message message2 = new Message();
            message2.command = header.command;
            message2.bodyType = 0;
            return message2;
        }
        byte[] bodyHeader = readBytes(dataReader, 11);
        int nonce = HostResolver.readInt(bodyHeader, 0);
        // Nonces must strictly increase: with lastSeqId at 5, nonce 5 or 3 throws and resets it to
        // -1 so a later frame is accepted again, while 6 passes and is stored.
        if (nonce <= lastSeqId) {
            lastSeqId = -1;
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        lastSeqId = nonce;
        int timestamp = HostResolver.readInt(bodyHeader, 4);
        short bodyLength = HostResolver.readShort(bodyHeader, 8);
        int bodyType = bodyHeader[10] & 255;
        Message message = new Message();
        message.bodyLength = bodyLength;
        message.bodyType = (byte) bodyType;
        message.command = header.command;
        message.encryptType = header.encryptFlag;
        // A zero length returns the message with no body and no signature check; a negative
        // length, possible because the 2-byte field is a signed short, is logged and dropped.
        if (bodyLength <= 0) {
            if (bodyLength < 0) {
                LogHelper.log(logPrefix + StringDecoder._se_v1("").intern());
                return null;
            }
        } else {
            byte[] body = readBytes(dataReader, bodyLength);
            byte encryptFlag = header.encryptFlag;
            // Flag 16 decrypts with a hash of the 4 timestamp bytes, flag 32 is allowed only for
            // body type 26 and uses the raw timestamp bytes, flag 0 keeps the body, and any other
            // flag drops the frame.
            if (encryptFlag == 16) {
                body = SecurityHelper.decryptWithPublicKey(body, SecurityHelper.hash(HostResolver.intToBytes(timestamp)));
            } else if (encryptFlag == 32) {
                if (bodyType != 26) {
                    return null;
                }
                body = SecurityHelper.decryptWithPrivateKey(body, HostResolver.intToBytes(timestamp));
            } else if (encryptFlag != 0) {
                return null;
            }
            byte compressFlag = header.compressFlag;
            // -128 is the byte 0x80, the only compression mode handled; another non-zero value
            // drops the frame.
            if (compressFlag == -128) {
                body = HostResolver.decompress(body);
            } else if (compressFlag != 0) {
                return null;
            }
            message.setBody(body);
            // The signature is rebuilt over the decrypted, decompressed body with the frame's
            // nonce and timestamp, as buildHeader signed it. lastSeqId was already advanced, so a
            // dropped frame still uses up its nonce.
            if (!Arrays.equals(header.signature, SecurityHelper.buildPacket(message, nonce, timestamp))) {
                LogHelper.log(logPrefix + StringDecoder._se_v1("").intern());
                return null;
            }
        }
        return message;
    }

    /**
     * Allocates exactly i bytes for readFully to fill; a negative i throws
     * NegativeArraySizeException.
     */
    private static byte[] readBytes(SocketReader dataReader, int i) throws IOException {
        byte[] bytes = new byte[i];
        dataReader.readFully(bytes);
        return bytes;
    }

    /**
     * Width 1 gives an unsigned 0 to 255, width 2 a signed short widened to int, width 4 an int,
     * and any other width consumes i bytes and returns 0.
     */
    private static int readNumber(SocketReader dataReader, int i) throws IOException {
        byte[] bytes = readBytes(dataReader, i);
        if (i == 1) {
            return bytes[0] & 255;
        }
        if (i == 2) {
            return HostResolver.readShort(bytes, 0);
        }
        return i == 4 ? HostResolver.readInt(bytes, 0) : 0;
    }

    /**
     * Reads the rest of a command 1 frame: an optional key when the encrypt flag is 48, then a
     * 3-byte body header of length (2) and type (1); only body type 26 yields a message.
     */
    private Object decodeKeyedPacket(SocketReader dataReader, PacketHeader header) throws IOException {
        if (header.encryptFlag == 48) {
            // A key in the frame replaces keyMaterial; a frame without one leaves the previous key
            // in place for this and later frames.
            byte keyLength = (byte) readNumber(dataReader, 1);
            if (keyLength > 0) {
                this.keyMaterial = readBytes(dataReader, (int) keyLength);
            }
        }
        if (header.bodyFlag == 0) {
            Message message2 = new Message();
            message2.command = header.command;
            message2.bodyType = 0;
            return message2;
        }
        byte[] bodyHeader = readBytes(dataReader, 3);
        short bodyLength = HostResolver.readShort(bodyHeader, 0);
        int bodyType = bodyHeader[2] & 255;
        Message message = new Message();
        message.bodyLength = bodyLength;
        message.bodyType = (byte) bodyType;
        message.command = header.command;
        if (bodyType != 26) {
            return null;
        }
        if (bodyLength > 0) {
            byte[] body = readBytes(dataReader, bodyLength);
            if (header.encryptFlag == 48) {
                // RC4 uses the stored key parsed by ConfigReader once one has arrived, otherwise
                // the default key; encrypt flags other than 48 leave the body as received.
                body = Rc4Cipher.rc4Crypt(body, this.keyMaterial == null ? TaskExecutor.getInstance().defaultKey : ConfigReader.parseKey(this.keyMaterial));
            }
            byte compressFlag = header.compressFlag;
            if (compressFlag == -128) {
                body = HostResolver.decompress(body);
            } else if (compressFlag != 0) {
                return null;
            }
            message.setBody(body);
        }
        return message;
    }

    private static short readShort(SocketReader dataReader) throws IOException {
        return (short) readNumber(dataReader, 2);
    }

    private static int readInt(SocketReader dataReader) throws IOException {
        return readNumber(dataReader, 4);
    }

    @Override
    public final Object transform(Object obj) {
        byte[] bArr = null;
        if (obj instanceof Message) {
            Message message2 = (Message) obj;
            PacketHeader header = buildHeader(message2);
            // Body steps run only for a typed, non-empty body, compressing before encrypting, the
            // reverse of the decoder's decrypt-then-decompress order.
            if (message2.bodyType > 0 && message2.bodyLength > 0) {
                if ((header.compressFlag & 192) == 128) {
                    message2.setBody(HostResolver.compress(message2.body));
                }
                if ((header.encryptFlag & 48) == 16) {
                    byte[] key = SecurityHelper.hash(HostResolver.intToBytes(header.timestamp));
                    // With option bit 16 set the body is left unencrypted even under encrypt flag
                    // 16.
                    if ((header.options & 16) != 16) {
                        message2.setBody(SecurityHelper.encryptWithPublicKey(message2.body, key));
                    }
                } else if ((header.encryptFlag & 48) != 0) {
                    // Flag 48 cannot be sent and drops the message; flags other than 16 or 32 are
                    // logged and dropped; flag 32 is only logged and the body is sent unchanged.
                    if ((header.encryptFlag & 48) == 48) {
                        LogHelper.log(logPrefix + StringDecoder._se_v1("").intern());
                        return null;
                    } else if ((header.encryptFlag & 48) != 32) {
                        LogHelper.log(logPrefix + StringDecoder._se_v1("").intern() + (header.encryptFlag & 48)
                                + StringDecoder._se_v1("").intern());
                        return null;
                    } else {
                        LogHelper.log(logPrefix + StringDecoder._se_v1("").intern());
                    }
                }
            }
            // Size is the header length plus, for a typed body, 11 body-header bytes and
            // bodyLength after the steps above; headerLength 59 with a 100-byte body gives 59 +
            // 100 + 11 = 170, and without a typed body just 59.
            bArr = new byte[header.headerLength + (message2.bodyType > 0 ? message2.bodyLength + 11 : 0)];
            HostResolver.writeInt(1944742139, bArr, 0);
            bArr[4] = (byte) header.headerLength;
            bArr[5] = (byte) header.command;
            // The separate flag fields are ORed into one byte, which the decoder splits again
            // through parseFlags.
            header.flags = header.flags | header.compressFlag | header.encryptFlag | header.extraFlags | 0;
            bArr[6] = (byte) header.flags;
            bArr[7] = (byte) header.bodyFlag;
            byte[] identity = SecurityHelper.getDeviceKey();
            int length = identity.length;
            bArr[8] = (byte) length;
            // Offset moves past the key-length byte at index 8 and then by the count copyBytes
            // returns.
            int offset = HostResolver.copyBytes(identity, 0, bArr, 9, length) + 9;
            header.options = header.options | header.primaryOptions | header.secondaryOptions
                    | header.tertiaryOptions | header.extraOptions | 0;
            bArr[offset] = (byte) header.options;
            offset++;
            // A zero length byte replaces the signature when the body is empty, matching
            // buildHeader, which counted no signature then.
            if (message2.bodyLength > 0) {
                int signatureLength = header.signatureLength;
                bArr[offset] = (byte) signatureLength;
                offset++;
                offset += HostResolver.copyBytes(header.signature, 0, bArr, offset, signatureLength);
            } else {
                bArr[offset] = 0;
                offset++;
            }
            // Body header and body follow only for a typed body, mirroring the 11 bytes added to
            // the buffer size.
            if (message2.bodyType > 0) {
                offset += HostResolver.writeInt(header.nonce, bArr, offset);
                offset += HostResolver.writeInt(header.timestamp, bArr, offset);
                offset += HostResolver.writeShort(message2.bodyLength, bArr, offset);
                bArr[offset] = (byte) message2.bodyType;
                offset++;
                if (message2.bodyLength > 0) {
                    HostResolver.copyBytes(message2.body, 0, bArr, offset, message2.bodyLength);
                }
            }
        }
        return bArr;
    }

    @Override
    public final Object emit(Object obj) throws IOException {
        SocketReader dataReader = obj instanceof SocketReader ? (SocketReader) obj : null;
        if (dataReader == null) {
            LogHelper.log(logPrefix + StringDecoder._se_v1("").intern());
            return null;
        }
        byte[] prefix = readBytes(dataReader, 8);
        // Frames that do not start with the fixed marker return null after only the 8 prefix bytes
        // are read.
        if (HostResolver.readInt(prefix, 0) != 1944742139) {
            return null;
        }
        PacketHeader header = new PacketHeader();
        header.headerLength = prefix[4] & 255;
        header.command = prefix[5] & 255;
        header.parseFlags(prefix[6]);
        header.bodyFlag = prefix[7] & 255;
        if (header.command != 1) {
            if (header.command != 7) {
                LogHelper.log(logPrefix + StringDecoder._se_v1("").intern() + header.command
                        + StringDecoder._se_v1("").intern());
                return null;
            } else if (header.encryptFlag == 48) {
                return null;
            } else {
                byte identityLength = (byte) readNumber(dataReader, 1);
                if (identityLength > 0) {
                    readBytes(dataReader, (int) identityLength);
                }
                header.options = (byte) readNumber(dataReader, 1);
                byte signatureLength = (byte) readNumber(dataReader, 1);
                header.signatureLength = signatureLength;
                if (signatureLength > 0) {
                    header.signature = readBytes(dataReader, (int) signatureLength);
                }
                if (header.bodyFlag == 0) {
                    Message message2 = new Message();
                    message2.command = header.command;
                    message2.bodyType = 0;
                    return message2;
                }
                byte[] bodyHeader = readBytes(dataReader, 11);
                int nonce = HostResolver.readInt(bodyHeader, 0);
                if (nonce <= lastSeqId) {
                    lastSeqId = -1;
                    // rethrow lets this checked Exception leave a method that declares only
                    // IOException.
                    throw rethrow(new Exception(StringDecoder._se_v1("").intern()));
                }
                lastSeqId = nonce;
                int timestamp = HostResolver.readInt(bodyHeader, 4);
                short bodyLength = HostResolver.readShort(bodyHeader, 8);
                int bodyType = bodyHeader[10] & 255;
                Message message = new Message();
                message.bodyLength = bodyLength;
                message.bodyType = (byte) bodyType;
                message.command = header.command;
                message.encryptType = header.encryptFlag;
                if (bodyLength <= 0) {
                    if (bodyLength < 0) {
                        LogHelper.log(logPrefix + StringDecoder._se_v1("").intern());
                        return null;
                    }
                } else {
                    byte[] body = readBytes(dataReader, bodyLength);
                    byte encryptFlag = header.encryptFlag;
                    if (encryptFlag == 16) {
                        body = SecurityHelper.decryptWithPublicKey(body, SecurityHelper.hash(HostResolver.intToBytes(timestamp)));
                    } else if (encryptFlag == 32) {
                        if (bodyType != 26) {
                            return null;
                        }
                        body = SecurityHelper.decryptWithPrivateKey(body, HostResolver.intToBytes(timestamp));
                    } else if (encryptFlag != 0) {
                        return null;
                    }
                    byte compressFlag = header.compressFlag;
                    if (compressFlag == -128) {
                        body = HostResolver.decompress(body);
                    } else if (compressFlag != 0) {
                        return null;
                    }
                    message.setBody(body);
                    if (!Arrays.equals(header.signature, SecurityHelper.buildPacket(message, nonce, timestamp))) {
                        LogHelper.log(logPrefix + StringDecoder._se_v1("").intern());
                        return null;
                    }
                }
                return message;
            }
        } else if (header.encryptFlag == 48) {
            byte keyLength = (byte) readNumber(dataReader, 1);
            if (keyLength > 0) {
                this.keyMaterial = readBytes(dataReader, (int) keyLength);
            }
        }
        // Same as the command 7 path: no body flag means an empty message with body type 0.
        if (header.bodyFlag == 0) {
            Message message = new Message();
            message.command = header.command;
            message.bodyType = 0;
            return message;
        }
        byte[] bodyHeader = readBytes(dataReader, 3);
        short bodyLength = HostResolver.readShort(bodyHeader, 0);
        int bodyType = bodyHeader[2] & 255;
        Message message = new Message();
        message.bodyLength = bodyLength;
        message.bodyType = (byte) bodyType;
        message.command = header.command;
        // Only body type 26 yields a message on this path.
        if (bodyType != 26) {
            return null;
        }
        if (bodyLength > 0) {
            byte[] body = readBytes(dataReader, bodyLength);
            if (header.encryptFlag == 48) {
                body = Rc4Cipher.rc4Crypt(body, this.keyMaterial == null ? TaskExecutor.getInstance().defaultKey : ConfigReader.parseKey(this.keyMaterial));
            }
            byte compressFlag = header.compressFlag;
            if (compressFlag == -128) {
                body = HostResolver.decompress(body);
            } else if (compressFlag != 0) {
                return null;
            }
            message.setBody(body);
        }
        return message;
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
