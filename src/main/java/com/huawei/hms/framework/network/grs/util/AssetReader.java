/*
 * Reads a whole file from the app's assets into a String, and returns an empty string when the
 * path is empty or reading fails.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String logTag = "";

    /**
     * 读取Assets目录下文件,失败或传入空路径时返回空字符串
     * @param assetPath assets相对路径
     * @param context 上下文
     * @return 文件内容字符串
     */
    public static String readAssetFile(String assetPath, Context context) {
        if (TextUtils.isEmpty(assetPath)) {
            return "";
        }
        InputStream inputStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            inputStream = context.getAssets().open(assetPath);

            // Copies in 8192-byte chunks until read returns -1, so a file of any size is gathered
            // in baos before it is decoded once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            byte[] configContent = baos.toByteArray();
            // Decodes with a charset named by a fixed string. An UnsupportedEncodingException is
            // an IOException, so it also ends in the empty-string path.
            return new String(configContent,
                H77eed220._se_v1("").intern());
        } catch (IOException e) {
            Logger.w(logTag, H77eed220._se_v1("").intern(), assetPath);
            return "";
        } finally {
            // Runs after the return value is computed, so both streams are closed on success and
            // on failure.
            IoUtils.closeSecure(baos);
            IoUtils.closeSecure(inputStream);
        }
    }

}
