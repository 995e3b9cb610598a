package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The ELF file header: where the program headers and section headers lie. */
public abstract class HeaderInfo {
    public final boolean bigEndian;
    public long headerCount;
    protected final ElfSource source;
    protected final ByteBuffer buffer = ByteBuffer.allocate(8);
    protected long headerOffset;
    protected long sectionOffset;
    protected int headerSize;

    protected HeaderInfo(boolean bigEndian, ElfSource source) {
        this.bigEndian = bigEndian;
        this.source = source;
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    public abstract SectionHeader getSectionHeader(long index) throws IOException;

    public abstract DynamicEntry getDynamicEntry(long offset, int index) throws IOException;

    /** Section 0, whose info field holds the program header count when the file header can't. */
    public abstract FirstSection getFirstSection() throws IOException;

    public static class FirstSection {
        public long count;
    }
}
