package com.igexin.elf;

/** A program header of an ELF file: segment type, file offset, virtual address and size in memory. */
public class SectionHeader {
    public long type;
    public long offset;
    public long address;
    public long size;
}
