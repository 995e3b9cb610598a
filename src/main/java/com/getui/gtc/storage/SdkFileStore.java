/*
 * Reads a cache file from a directory on external storage whose file name is built from the app's
 * package name. It reads the whole file into memory, decrypts it, and decodes it to text. A
 * missing file or any read, decrypt or decode error gives null. Each stream is closed in finally
 * with its own error logging, so a failed close does not hide the result.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.crypto.FileCipher;
import com.getui.gtc.logutil.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class SdkFileStore {

    public static String readCache(Context ctx) {
        String str = null;
        // cachePath is evaluated here and again when the stream opens, and each call may create
        // the directory.
        if (new File(cachePath(ctx)).exists()) {
            FileInputStream inputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                inputStream = new FileInputStream(cachePath(ctx));
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1, so decryptData always gets the
                // complete file content rather than a partial buffer.
                while (true) {
                    int n = inputStream.read(b);
                    if (n == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(b, 0, n);
                }
                // The charset name comes from StringDecoder; an unsupported name throws, is
                // caught, and str stays null.
                str = new String(FileCipher.decryptData(byteArrayOutputStream.toByteArray()),
                        StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                LogUtil.logToFile(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e2) {
                        LogUtil.logToFile(e2);
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception e2) {
                        LogUtil.logToFile(e2);
                    }
                }
            }
        }
        return str;
    }

    private static String cachePath(Context ctx) {
        if (ctx != null) {
            // The directory result of mkdirs is not checked; if creation fails, readCache simply
            // finds no file and returns null.
            File cacheDir = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The path is the directory's absolute path, a separator, the package name and a
            // suffix, so package com.example.app gives <dir>/com.example.app<suffix>.
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(cacheDir.getAbsolutePath());
            pathBuilder.append(File.separator);
            pathBuilder.append(ctx.getPackageName());
            pathBuilder.append(StringDecoder._se_v1("").intern());
            return pathBuilder.toString();
        }
        return null;
    }
}
