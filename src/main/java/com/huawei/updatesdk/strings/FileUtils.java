/*
 * File helpers that hash a file's contents with a caller-named MessageDigest algorithm into
 * uppercase hex through ByteArrayBuilder.toHex, close a Closeable while logging any failure, and
 * delete a file or a whole directory tree. I/O and lookup errors are logged through UpdateLog
 * rather than thrown.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {
    /**
     * Returns null for a null or empty path, for an empty file, and for any failure caught below.
     * Despite the variable name, the algorithm is whatever the caller passes.
     */
    public static String hashFile(String filePath, String hashAlgorithm) {
        String FAIL = StringDecoder._se_v1("").intern();
        String LOG = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileInputStream in = null;
        String sha256 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            in = new FileInputStream(filePath);
            // The file is read in 1024-byte chunks, and only the bytes actually read are fed to
            // the digest, because the last chunk is usually short.
            byte[] buffer = new byte[1024];
            long total = 0;
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                digest.update(buffer, 0, read);
                total += (long) read;
            }
            // A zero-length file yields null, not the digest of no input.
            if (total > 0) {
                sha256 = ByteArrayBuilder.toHex(digest.digest());
            }
        } catch (NoSuchAlgorithmException e2) {
            UpdateLog.logError(LOG, StringDecoder._se_v1("").intern(), e2);
        } catch (FileNotFoundException e3) {
            UpdateLog.logError(LOG, StringDecoder._se_v1("").intern(), e3);
        } catch (IOException e5) {
            UpdateLog.logError(LOG, StringDecoder._se_v1("").intern(), e5);
        } catch (IllegalArgumentException e6) {
            UpdateLog.logError(LOG, StringDecoder._se_v1("").intern(), e6);
        } catch (IndexOutOfBoundsException e7) {
            UpdateLog.logError(LOG, StringDecoder._se_v1("").intern(), e7);
        } finally {
            // The stream opened above is closed on every path, including after a read or digest
            // failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    UpdateLog.logError(LOG, FAIL);
                }
            }
        }
        return sha256;
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
        }
    }

    public static boolean deleteRecursively(File dir) {
        // A null or nonexistent target counts as already deleted.
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isFile()) {
            return dir.delete();
        }
        // listFiles returns null when the directory cannot be listed, and then only the final
        // delete is attempted.
        File[] subFiles = dir.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            for (File file : subFiles) {
                // Children are removed depth-first, and their results are ignored. If a child
                // fails, the directory stays non-empty and the final delete returns false.
                deleteRecursively(file);
            }
        }
        return dir.delete();
    }
}
