/*
 * Lists the library names an ELF file depends on, reading through a FileChannel. getNeededLibs
 * checks the magic, chooses a 32- or 64-bit layout from byte 4, and takes the byte order from byte
 * 5, where 2 means big-endian. It then finds the first section of type 2 and reads its dynamic
 * entries until tag 0, collecting the values of tag 1 and the address from tag 5. Finally it maps
 * that address to a file offset and reads a zero-terminated string at each collected value. The
 * read helpers do positional reads into a buffer supplied by the caller, so that buffer's byte
 * order decides how values decode, and the layout classes call back into these helpers.
 */
package com.igexin.elf;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElfReader implements ElfSource, Closeable {
    // "\x7fELF" read as a little-endian int
    private final int magic = 0x464c457f;
    /**
     * Opened in the constructor and held until close. Reads pass an explicit position, so they do
     * not depend on the channel's own position.
     */
    private final FileChannel channel;

    public ElfReader(File file) throws FileNotFoundException {
        if (file == null || !file.exists())
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());

        this.channel = new FileInputStream(file).getChannel();
    }

    /**
     * Uses the first section of type 1 whose address range contains the address, with the end
     * inclusive. For example, start 0x1000, offset 0x800 and size 0x200 map address 0x1080 to
     * 0x880.
     */
    private static long vaddrToOffset(HeaderInfo header, long count, long address) throws IOException {
        for (long index = 0; index < count; index++) {
            SectionHeader sectionHeader = header.getSectionHeader(index);
            if (sectionHeader.type == 1) {
                long start = sectionHeader.address;
                if (start <= address && address <= start + sectionHeader.size)
                    return (address - start) + sectionHeader.offset;
            }
        }
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    /**
     * The buffer must hold at least length bytes, because the limit caps the read at length. The
     * loop repeats because a single channel read may return fewer bytes.
     */
    private void readFully(ByteBuffer byteBuffer, long position, int length) throws IOException {
        ((Buffer) byteBuffer).position(0);
        ((Buffer) byteBuffer).limit(length);
        long done = 0;
        while (done < length) {
            int read = this.channel.read(byteBuffer, position + done);
            if (read != -1) {
                done += read;
            } else {
                throw new EOFException();
            }
        }
        ((Buffer) byteBuffer).position(0);
    }

    private HeaderInfo parseHeader() throws IOException {
        this.channel.position(0L);
        ByteBuffer allocate = ByteBuffer.allocate(8);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        // The magic is compared through a little-endian buffer whatever the file's byte order,
        // since only the identification bytes have been read at this point.
        if (readInt(allocate, 0L) == ((long) this.magic)) {
            short readByte = readByte(allocate, 4L);
            boolean bigEndian = readByte(allocate, 5L) == 2;
            if (readByte == 1)
                return new Elf32Layout(bigEndian, this);
            if (readByte == 2)
                return new Elf64Layout(bigEndian, this);
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    }

    /**
     * Reads one byte per call until a zero byte. Each byte becomes a char directly, so bytes above
     * 127 map to the matching Latin-1 characters, and a missing terminator ends in EOFException
     * from readFully.
     */
    private String readString(ByteBuffer byteBuffer, long position) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            long next = position + 1;
            short readByte = readByte(byteBuffer, position);
            if (readByte == 0)
                return sb.toString();
            sb.append((char) readByte);
            position = next;
        }
    }

    /**
     * The & 255 makes the byte unsigned, so values fall in 0-255.
     */
    private short readByte(ByteBuffer byteBuffer, long position) throws IOException {
        readFully(byteBuffer, position, 1);
        return (short) (byteBuffer.get() & 255);
    }

    public final long readLong(ByteBuffer byteBuffer, long position) throws IOException {
        readFully(byteBuffer, position, 8);
        return byteBuffer.getLong();
    }

    public final List<String> getNeededLibs() throws IOException {
        this.channel.position(0L);
        long dynamicTableOffset;
        List<String> arrayList = new ArrayList<>();
        this.channel.position(0L);
        ByteBuffer allocate = ByteBuffer.allocate(8);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        if (readInt(allocate, 0L) == ((long) this.magic)) {
            short readByte = readByte(allocate, 4L);
            boolean bigEndian = readByte(allocate, 5L) == 2;
            HeaderInfo header = readByte == 1 ? new Elf32Layout(bigEndian, this) : readByte == 2 ? new Elf64Layout(bigEndian, this) : null;
            if (header != null) {
                ByteBuffer allocate2 = ByteBuffer.allocate(8);
                // allocate2 follows the file's own byte order, while allocate stays little-endian
                // for the identification bytes.
                allocate2.order(!header.bigEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
                long count = header.headerCount;
                // A stored section count of 65535 is replaced by the count held in the first
                // section header.
                if (count == 65535L)
                    count = header.getFirstSection().count;
                long index = 0;
                long stringTableAddress = 0;
                while (true) {
                    if (index >= count) {
                        dynamicTableOffset = 0;
                        break;
                    }
                    SectionHeader sectionHeader = header.getSectionHeader(index);
                    if (sectionHeader.type == 2) {
                        dynamicTableOffset = sectionHeader.offset;
                        break;
                    }
                    index++;
                }
                // Having no section of type 2 gives an empty unmodifiable list, while the success
                // path below returns the modifiable list.
                if (dynamicTableOffset == 0L) {
                    return Collections.unmodifiableList(arrayList);
                }
                List<Long> arrayList2 = new ArrayList<>();
                int entryIndex = 0;
                while (true) {
                    // Entries are read by increasing index until one with tag 0. That last entry
                    // matches neither tag 1 nor tag 5, so it adds nothing.
                    DynamicEntry entry = header.getDynamicEntry(dynamicTableOffset, entryIndex);
                    long tag = entry.tag;
                    if (tag == 1)
                        arrayList2.add(Long.valueOf(entry.value));
                    else if (tag == 5)
                        stringTableAddress = entry.value;
                    entryIndex++;
                    if (entry.tag == 0) {
                        // Collected names cannot be resolved without a tag 5 address, so its
                        // absence is an error.
                        if (stringTableAddress == 0L)
                            throw new IllegalStateException(StringDecoder._se_v1("").intern());
                        long stringTableOffset = vaddrToOffset(header, count, stringTableAddress);
                        for (Long address : arrayList2)
                            arrayList.add(readString(allocate2, address + stringTableOffset));
                        return arrayList;
                    }
                }
            } else {
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            }
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
    }

    public final long readInt(ByteBuffer byteBuffer, long position) throws IOException {
        readFully(byteBuffer, position, 4);
        // Masking keeps the 32-bit value unsigned. For example, 0xFFFFFFFF becomes 4294967295
        // rather than -1.
        return ((long) byteBuffer.getInt()) & 4294967295L;
    }

    public final int readShort(ByteBuffer byteBuffer, long position) throws IOException {
        readFully(byteBuffer, position, 2);
        // Masking keeps the 16-bit value unsigned, in the range 0-65535.
        return ((int) byteBuffer.getShort()) & 65535;
    }

    @Override
    public final void close() throws IOException {
        this.channel.close();
    }

}
