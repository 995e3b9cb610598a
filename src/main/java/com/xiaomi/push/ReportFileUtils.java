package com.xiaomi.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.xiaomi.stats.upload.StatsManager;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Files and transport of the statistics caches. The cache files lie in the app's external files
 * folder; records are sent to the push service app, which uploads them.
 */
public class ReportFileUtils {
    public static final String ACTION_UPLOAD = "com.xiaomi.stats.action.UPLOAD";
    public static final String EXTRA_RECORDS = "records";

    /** The hex AES key of the event files, made once per install. */
    public static synchronized String getKeyString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mipush_stats", Context.MODE_PRIVATE);
        String key = preferences.getString("key", null);
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Hex.encodeHexString(bytes);
            preferences.edit().putString("key", key).apply();
        }
        return key;
    }

    public static byte[] keyToBytes(String hex) {
        try {
            return Hex.decodeHex(hex);
        } catch (DecoderException e) {
            return null;
        }
    }

    /** Whether a cache file can take more: it is missing or below the configured size. */
    public static boolean canWrite(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().maxSize;
    }

    /** Renames the cache files ending with one postfix to end with another. */
    public static void moveCacheFiles(Context context, String fromPostfix, String toPostfix) {
        if (fromPostfix.equals(toPostfix)) {
            return;
        }
        for (File file : listCacheFiles(context, fromPostfix)) {
            String name = file.getName();
            file.renameTo(new File(file.getParentFile(), name.substring(0, name.length() - fromPostfix.length()) + toPostfix));
        }
    }

    public static File[] listCacheFiles(Context context, final String postfix) {
        File dir = context.getExternalFilesDir(null);
        File[] files = dir == null ? null : dir.listFiles(file -> file.isFile() && file.getName().endsWith(postfix));
        return files == null ? new File[0] : files;
    }

    /** Sends the records (JSON texts) to the push service app. */
    public static void sendRecords(Context context, List<String> records) {
        if (records.isEmpty()) {
            return;
        }
        context.sendBroadcast(new Intent(ACTION_UPLOAD).putStringArrayListExtra(EXTRA_RECORDS, new ArrayList<>(records)));
    }
}
