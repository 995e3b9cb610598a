/*
 * Adapts a RandomAccessFile to OutputStream so bytes can be written at any position chosen with
 * seek. The constructor opens the file and sizes it to the given length. If opening fails it only
 * logs, leaving the file null, after which seek, write and close do nothing.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessOutputStream extends OutputStream {
    public RandomAccessFile file;

    public void seek(long pos) throws IOException {
        if (file != null) {
            file.seek(pos);
        }
    }

    public RandomAccessOutputStream(File file, int length) {
        String fErr = H77eed220._se_v1("").intern();
        String tag = H77eed220._se_v1("").intern();
        try {
            this.file = new RandomAccessFile(file, H77eed220._se_v1("").intern());
            // Truncates a longer existing file or extends a shorter one to exactly this length.
            this.file.setLength(length);
        } catch (FileNotFoundException e) {
            HMSLog.e(tag, fErr);
        } catch (IOException e) {
            IOUtils.closeQuietly(this.file);
            HMSLog.e(tag, fErr);
        }
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    @Override
    public void write(int b) throws IOException {
        // A single byte becomes a one-element array, so each call is one file write.
        write(new byte[]{ (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        if (file != null) {
            file.write(bytes, offset, length);
        }
    }
}
