package com.igexin.push.packet;

/** The fixed part of a push frame: magic, lengths, command, flag bits, options and signature. */
public class PacketHeader {
    public int magic;
    public int headerLength;
    public int command;
    public int flags;
    public byte compressFlag;
    public byte encryptFlag;
    public int extraFlags;
    public int bodyFlag;
    public int options;
    public int primaryOptions;
    public int secondaryOptions;
    public int tertiaryOptions;
    public int extraOptions;
    public int nonce;
    public int timestamp;
    public int signatureLength;
    public byte[] signature;

    /** Splits the flag byte: bits 7-6 compression, bits 5-4 encryption, the rest kept as they are. */
    public void parseFlags(int value) {
        compressFlag = (byte) (value & 0xC0);
        encryptFlag = (byte) (value & 0x30);
        extraFlags = value & 0x0F;
    }
}
