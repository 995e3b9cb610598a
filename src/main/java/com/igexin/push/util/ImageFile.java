/*
 * Holds an image either as a file or as in-memory bytes, and classifies it by its leading bytes.
 * readBytes loads the file once and caches it in content. getType reads through readBytes and
 * caches its answer in type, so a type passed to the constructor skips detection. detectType and
 * detectImageFormat run the same signature tests as static helpers on a raw array.
 * detectImageFormat returns null instead of a fallback for short or unknown data.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ImageFile {

    public String fileName;
    public String type;
    public File file;
    private byte[] content;

    private ImageFile(File file) {
        this.file = file;
    }

    /**
     * This form presets type, so getType returns it without reading any bytes.
     */
    private ImageFile(String str, byte[] content, String type) {
        this(str, content);
        this.type = type;
    }

    private ImageFile(String str, byte[] content) {
        this.fileName = str;
        this.content = content;
    }

    private ImageFile(String str) {
        this(new File(str));
    }

    private ImageFile(byte[] content) {
        this.content = content;
    }

    /**
     * Uses the file's own name only while fileName is unset and the file exists, then keeps that
     * name for later calls.
     */
    private String getFileName() {
        if (this.fileName == null && this.file != null && this.file.exists()) {
            this.fileName = this.file.getName();
        }
        return this.fileName;
    }

    /**
     * Reads only when nothing is cached and the file exists. Otherwise it returns the cached
     * array, or null for a missing file with no bytes. Once loaded, later changes to the file are
     * not seen.
     */
    public final byte[] readBytes() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        int read;
        FileInputStream fileInputStream = null;
        if (this.content == null && this.file != null && this.file.exists()) {
            fileInputStream = new FileInputStream(this.file);
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    // Reads one byte per call into a growing buffer, so the whole file ends up in
                    // memory.
                    read = fileInputStream.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                this.content = byteArrayOutputStream.toByteArray();
            } catch (Throwable th) {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                throw th;
            }
            byteArrayOutputStream.close();
            fileInputStream.close();
        }
        return this.content;
    }

    private String getType() throws IOException {
        if (this.type != null) {
            return this.type;
        }
        byte[] data = this.readBytes();
        String bmpType = StringDecoder._se_v1("").intern();
        String pngType = StringDecoder._se_v1("").intern();
        String gifType = StringDecoder._se_v1("").intern();
        String jpegType = StringDecoder._se_v1("").intern();
        String detected = null;
        // Tests run in a fixed order and the first match wins: bytes 0 to 2, then 1 to 3, then 6
        // to 9, then 0 to 1. Arrays under ten bytes are never tested, even for the two-byte check.
        // Example: a 12-byte array starting 66, 77 with zeros at 6 to 9 fails the first three
        // tests and gets bmpType.
        if (data != null && data.length >= 10) {
            if (data[0] == (byte) 71 && data[1] == (byte) 73 && data[2] == (byte) 70) {
                detected = gifType;
            } else if (data[1] == (byte) 80 && data[2] == (byte) 78 && data[3] == (byte) 71) {
                detected = pngType;
            } else if (data[6] == (byte) 74 && data[7] == (byte) 70 && data[8] == (byte) 73 && data[9] == (byte) 70) {
                detected = jpegType;
            } else if (data[0] == (byte) 66 && data[1] == (byte) 77) {
                detected = bmpType;
            }
        }
        // detected stays null when nothing matched, so every equals call fails. The final branch
        // then supplies the default type and caches it as well.
        if (jpegType.equals(detected)) {
            this.type = StringDecoder._se_v1("").intern();
            return this.type;
        } else if (gifType.equals(detected)) {
            this.type = StringDecoder._se_v1("").intern();
            return this.type;
        } else if (pngType.equals(detected)) {
            this.type = StringDecoder._se_v1("").intern();
            return this.type;
        } else if (bmpType.equals(detected)) {
            this.type = StringDecoder._se_v1("").intern();
            return this.type;
        } else {
            this.type = StringDecoder._se_v1("").intern();
            return this.type;
        }
    }

    /**
     * Makes the same decision as getType but on a given array, with no caching and nothing stored
     * on an instance.
     */
    private static String detectType(byte[] data) {
        String temp2 = StringDecoder._se_v1("").intern();
        String temp3 = StringDecoder._se_v1("").intern();
        String temp4 = StringDecoder._se_v1("").intern();
        String temp = StringDecoder._se_v1("").intern();
        String temp5 = null;

        if (data != null && data.length >= 10) {

            // 0x47, 0x49 and 0x46 are the same values, 71, 73 and 70, that getType compares.
            if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
                temp5 = temp4;
            } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                temp5 = temp3;
            } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                temp5 = temp;
            } else if (data[0] == 66 && data[1] == 77) {
                temp5 = temp2;
            }
        }


        if (temp.equals(temp5)) {
            return StringDecoder._se_v1("").intern();
        }
        if (temp4.equals(temp5)) {
            return StringDecoder._se_v1("").intern();
        }
        if (temp3.equals(temp5)) {
            return StringDecoder._se_v1("").intern();
        }
        if (temp2.equals(temp5)) {
            return StringDecoder._se_v1("").intern();
        }

        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null both for arrays under ten bytes and for unmatched data, so callers get null
     * rather than a default string.
     */
    private static String detectImageFormat(byte[] data) {
        if (data == null || data.length < 10)
            return null;

        if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46)
            return StringDecoder._se_v1("").intern();

        if (data[1] == 80 && data[2] == 78 && data[3] == 71)
            return StringDecoder._se_v1("").intern();

        if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70)
            return StringDecoder._se_v1("").intern();

        if (data[0] == 66 && data[1] == 77)
            return StringDecoder._se_v1("").intern();

        return null;
    }

}
