package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Reads the unsigned fields of an ELF file at a file position, in the buffer's byte order. */
public interface ElfSource {
    long readInt(ByteBuffer buffer, long position) throws IOException;

    int readShort(ByteBuffer buffer, long position) throws IOException;

    long readLong(ByteBuffer buffer, long position) throws IOException;
}
