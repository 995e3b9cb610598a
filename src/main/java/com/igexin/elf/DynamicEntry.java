package com.igexin.elf;

/** An entry of an ELF dynamic segment. */
public class DynamicEntry {
    public long tag;
    public long value;
}
