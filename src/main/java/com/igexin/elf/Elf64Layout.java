/*
 * Reads a 64-bit ELF file: the constructor takes 8-byte table offsets and 2-byte entry size and
 * count from the file header. The other methods then read program headers, 16-byte dynamic entries
 * and section 0's info field from those positions. Every read goes through the source in the
 * header's byte order.
 */
package com.igexin.elf;

import java.io.IOException;

/** Header layout of a 64-bit ELF file. */
public final class Elf64Layout extends HeaderInfo {
    public Elf64Layout(boolean bigEndian, ElfReader reader) throws IOException {
        super(bigEndian, reader);
        headerOffset = source.readLong(buffer, 0x20);
        sectionOffset = source.readLong(buffer, 0x28);
        headerSize = source.readShort(buffer, 0x36);
        headerCount = source.readShort(buffer, 0x38);
    }

    @Override
    public SectionHeader getSectionHeader(long index) throws IOException {
        // Entries lie headerSize bytes apart: entry 2 of size 56 in a table at 64 starts at 176.
        long base = headerOffset + index * headerSize;
        SectionHeader header = new SectionHeader();
        header.type = source.readInt(buffer, base);
        // The 4-byte flags field after the type pushes the offset to 8; the memory size is at 40,
        // after the physical address and the file size.
        header.offset = source.readLong(buffer, base + 8);
        header.address = source.readLong(buffer, base + 16);
        header.size = source.readLong(buffer, base + 40);
        return header;
    }

    @Override
    public DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        DynamicEntry entry = new DynamicEntry();
        // Each entry is two 8-byte words, tag then value.
        entry.tag = source.readLong(buffer, offset + index * 16L);
        entry.value = source.readLong(buffer, offset + index * 16L + 8);
        return entry;
    }

    @Override
    public FirstSection getFirstSection() throws IOException {
        FirstSection section = new FirstSection();
        // In a 64-bit section header, 0x2C is the 4-byte info field.
        section.count = source.readInt(buffer, sectionOffset + 0x2C);
        return section;
    }
}
