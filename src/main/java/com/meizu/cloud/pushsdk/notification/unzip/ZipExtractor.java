/*
 * Unpacks a zip archive into a target directory and reports success only when at least one byte of
 * file content was written. extract calls extractEntries, which streams each file entry through
 * copyStream. When the first file entry's leading path segment names a folder other than the
 * target path, that folder's contents are then copied to the target path and the folder is deleted
 * afterwards. The archive file itself is deleted at the end of every run, whether extraction
 * succeeded or failed.
 */
package com.meizu.cloud.pushsdk.notification.unzip;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private final File zipFile;
    private final File targetDir;
    /**
     * Absolute form of targetDir, kept for the string comparison against the archive's root folder
     * path in extractEntries.
     */
    private final String targetPath;

    public ZipExtractor(String zipPath, String targetDirPath) {
        this.zipFile = new File(zipPath);
        this.targetDir = new File(targetDirPath);
        this.targetPath = this.targetDir.getAbsolutePath();
        String zipMessage = StringDecoder._se_v1("").intern() + this.zipFile.toString();
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, zipMessage);
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.targetDir.toString());
    }

    /**
     * Copies input to output in 8192-byte chunks and returns the number of bytes copied. Both
     * streams are always closed here, so callers must not reuse them. A read or write failure is
     * rethrown unchecked, and extractEntries catches it as a generic Exception.
     */
    private int copyStream(InputStream input, OutputStream output) {
        String inputCloseError = StringDecoder._se_v1("").intern();
        String outputCloseError = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        int total = 0;
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInput = new BufferedInputStream(input, 8192);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(output, 8192);

        try {
            int read;
            try {
                while((read = bufferedInput.read(buffer, 0, 8192)) != -1) {
                    bufferedOutput.write(buffer, 0, read);
                    total += read;
                }

                // Flushing before the finally block lets a failed flush go through the same
                // rethrow path instead of only being logged at close.
                bufferedOutput.flush();
            } catch (IOException readError) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern() + readError.toString());
                throw new RuntimeException(readError);
            }
        } finally {
            try {
                bufferedOutput.close();
            } catch (IOException closeError) {
                DebugLogger.e(tag, outputCloseError + closeError.toString());
            }

            try {
                bufferedInput.close();
            } catch (IOException closeError) {
                DebugLogger.e(tag, inputCloseError + closeError.toString());
            }

        }

        return total;
    }

    /**
     * Logs whether deletion succeeded. A failed delete is only logged, never thrown.
     */
    private void deleteZipFile() {
        if(this.zipFile != null && this.zipFile.exists()) {
            boolean deleted = this.zipFile.delete();
            String suffix = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            if(deleted) {
                DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.zipFile.toString() + suffix);
            } else {
                DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.zipFile.toString() + suffix);
            }

        }
    }

    private long extractEntries() {
        String separator = StringDecoder._se_v1("").intern();
        String errorPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        boolean movedRoot = false;
        long totalBytes = 0L;
        ZipFile archive = null;
        String rootName = null;
        // Uses thread CPU time rather than wall-clock time, so the logged duration leaves out time
        // spent blocked on I/O.
        long startTime = SystemClock.currentThreadTimeMillis();

        try {
            archive = new ZipFile(this.zipFile);
            Enumeration<? extends ZipEntry> entries = archive.entries();

            while(entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped because parent folders are created on demand for
                // each file.
                if(!entry.isDirectory()) {
                    String name = entry.getName();
                    // An entry name containing the decoded marker aborts the whole extraction, and
                    // the catch below turns the result into zero.
                    if(name != null && name.contains(StringDecoder._se_v1("").intern())) {
                        throw new Exception(StringDecoder._se_v1("").intern());
                    }

                    // Only the first file entry sets rootName. For example, a first entry
                    // "pkg/a.png" would give "pkg" if the decoded separator splits on slashes, so
                    // later entries are assumed to share that root.
                    if(rootName == null && name != null) {
                        rootName = name.split(separator)[0];
                        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.targetDir + separator + rootName);
                    }

                    if(name != null) {
                        File outFile = new File(this.targetDir, name);
                        // A mkdirs failure is only logged, so the FileOutputStream below then
                        // throws, and extraction returns zero.
                        if(!outFile.getParentFile().exists()) {
                            String message = outFile.getParentFile().mkdirs()?StringDecoder._se_v1("").intern() + outFile.getParentFile().getAbsolutePath():StringDecoder._se_v1("").intern() + outFile.getParentFile().getAbsolutePath();
                            DebugLogger.i(tag, message);
                        }

                        FileOutputStream outStream = new FileOutputStream(outFile);
                        InputStream entryStream = archive.getInputStream(entry);
                        totalBytes += (long)this.copyStream(entryStream, outStream);
                        outStream.close();
                    }
                }
            }

            // Content was extracted under the archive's root folder; copy it to the target path when they differ
            String rootPath = this.targetDir + separator + rootName;
            if(!this.targetPath.equals(rootPath)) {
                FileUtil.copyFolder(rootPath, this.targetPath);
                movedRoot = true;
            }
        } catch (ZipException zipError) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + zipError.toString());
            totalBytes = 0L;
        } catch (IOException ioError) {
            DebugLogger.e(tag, errorPrefix + ioError.toString());
            totalBytes = 0L;
        } catch (Exception error) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + error.toString());
            totalBytes = 0L;
        } finally {
            if(archive != null) {
                try {
                    archive.close();
                } catch (IOException closeError) {
                    DebugLogger.e(tag, errorPrefix + closeError.toString());
                }
            }

        }

        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.zipFile + StringDecoder._se_v1("").intern() + (endTime - startTime));
        // The root folder is removed only after a copy that did not throw, so extracted files are
        // never lost when the copy fails.
        if(movedRoot) {
            FileUtil.deleteFolder(this.targetDir + separator + rootName);
        }

        // Runs even after a failure, so a corrupt archive cannot be retried from the same file.
        this.deleteZipFile();
        return totalBytes;
    }

    /**
     * An archive holding only empty files writes zero bytes and therefore also returns false.
     */
    public boolean extract() {
        return this.extractEntries() > 0L;
    }


}
