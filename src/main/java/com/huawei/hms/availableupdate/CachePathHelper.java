/*
 * Maps files under the app's cache directory to content-style Uris and back. The Uri path is a
 * decoded tag segment followed by the file's path relative to the cache root. setContext must run
 * before any method that calls getCacheRoot. The root is resolved once and cached. The decoded
 * path must canonicalize to a location inside that root, or null is returned.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CachePathHelper {
    public Context context;

    public String cachePath;

    /**
     * Returns null for a null file, or when canonicalization throws IOException, so callers need
     * only one null check.
     */
    public static File canonicalFile(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    public static String canonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only the first non-null context is kept; later calls are ignored. A null argument is passed
     * to Checker while no context is stored yet.
     */
    public void setContext(Context context) {
        if (this.context == null) {
            Checker.checkNonNull(context, StringDecoder._se_v1("").intern());
            this.context = context;
        }
    }

    /**
     * Resolves the root lazily under the instance lock so concurrent first calls store one value.
     * It prefers the external cache directory and falls back to the internal files directory when
     * that is unavailable.
     */
    public final String getCacheRoot() {
        Context context2 = Checker.assertNonNull(context, StringDecoder._se_v1("").intern());
        synchronized (this) {
            if (cachePath == null) {
                if (context2.getExternalCacheDir() != null) {
                    cachePath = canonicalPath(context2.getExternalCacheDir());
                } else {
                    cachePath = canonicalPath(context2.getFilesDir());
                }
            }
            return cachePath;
        }
    }

    /**
     * Builds the Uri from a decoded scheme, the given authority and the encoded relative path. It
     * returns null when the file cannot be canonicalized or lies outside the cache root.
     */
    public Uri buildUri(File file, String str) {
        String canonicalPath = canonicalPath(file);
        if (canonicalPath == null) {
            return null;
        }
        String encodePath = toEncodedPath(canonicalPath);
        if (encodePath == null) {
            return null;
        }
        return new Uri.Builder().scheme(StringDecoder._se_v1("").intern()).authority(str).encodedPath(encodePath).build();
    }

    /**
     * Inverse of buildUri: only the encoded path is read, so the scheme and authority of the Uri
     * are not checked.
     */
    public File toFile(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        if (encodedPath == null) {
            return null;
        }
        String decodedPath = decodeFilePath(encodedPath);
        if (decodedPath == null) {
            return null;
        }
        return canonicalFile(new File(decodedPath));
    }

    public File resolveCacheFile(String str) {
        String cacheRoot = getCacheRoot();
        if (cacheRoot == null) {
            return null;
        }
        return canonicalFile(new File(cacheRoot, str));
    }

    /**
     * A path that does not start with the root yields null. For an 11-character root not ending in
     * the checked suffix, "<root>/a.apk" is cut at index 12, giving "a.apk", which is appended
     * after the encoded tag and a slash.
     */
    public final String toEncodedPath(String str) {
        String cacheRoot = getCacheRoot();
        if (cacheRoot == null) {
            return null;
        }
        if (!str.startsWith(cacheRoot)) {
            return null;
        }
        int length = cacheRoot.endsWith(StringDecoder._se_v1("").intern()) ? cacheRoot.length() : cacheRoot.length() + 1;
        return Uri.encode(StringDecoder._se_v1("").intern()) + "/" + str.substring(length);
    }

    public final String decodeFilePath(String str) {
        String cacheRoot = getCacheRoot();
        if (cacheRoot == null) {
            return null;
        }
        // First path segment is the tag, the remainder is relative to the cache root
        int indexOf = str.indexOf(47, 1);
        if (indexOf < 0) {
            return null;
        }
        if (!StringDecoder._se_v1("").intern().equals(Uri.decode(str.substring(1, indexOf)))) {
            return null;
        }
        String canonicalPath = canonicalPath(new File(cacheRoot, Uri.decode(str.substring(indexOf + 1))));
        if (canonicalPath == null) {
            return null;
        }
        // Reject paths escaping the cache root
        if (!canonicalPath.startsWith(cacheRoot)) {
            return null;
        }
        return canonicalPath;
    }
}
