/*
 * Reads a 32-bit ELF file: the constructor takes the program header table offset, section header
 * table offset, entry size and entry count from the file header. The other methods then read
 * program headers, 8-byte dynamic entries and section 0's info field from those positions. Every
 * read goes through the source in the header's byte order.
 */
package com.igexin.elf;

import java.io.IOException;

/** Header layout of a 32-bit ELF file. */
public final class Elf32Layout extends HeaderInfo {
    public Elf32Layout(boolean bigEndian, ElfReader reader) throws IOException {
        super(bigEndian, reader);
        headerOffset = source.readInt(buffer, 0x1C);
        sectionOffset = source.readInt(buffer, 0x20);
        headerSize = source.readShort(buffer, 0x2A);
        headerCount = source.readShort(buffer, 0x2C);
    }

    @Override
    public SectionHeader getSectionHeader(long index) throws IOException {
        // Entries lie headerSize bytes apart: entry 2 of size 32 in a table at 52 starts at 116.
        long base = headerOffset + index * headerSize;
        SectionHeader header = new SectionHeader();
        header.type = source.readInt(buffer, base);
        header.offset = source.readInt(buffer, base + 4);
        header.address = source.readInt(buffer, base + 8);
        // Offset 20 holds the memory size; the physical address and the file size, at 12 and 16,
        // are skipped.
        header.size = source.readInt(buffer, base + 20);
        return header;
    }

    @Override
    public DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        DynamicEntry entry = new DynamicEntry();
        // Each entry is two 4-byte words, tag then value.
        entry.tag = source.readInt(buffer, offset + index * 8L);
        entry.value = source.readInt(buffer, offset + index * 8L + 4);
        return entry;
    }

    @Override
    public FirstSection getFirstSection() throws IOException {
        FirstSection section = new FirstSection();
        // In a 32-bit section header, 0x1C is the info field.
        section.count = source.readInt(buffer, sectionOffset + 0x1C);
        return section;
    }
}
