/*
 * Computes a hex digest of a file's contents, deletes a file or directory tree recursively, and
 * deletes files below a directory by name prefix. These methods do not throw. fileDigest logs to
 * file and returns a default string, and deleteRecursive logs and stops. deleteFilesWithPrefix
 * returns early when the path is not a directory or lists nothing.
 */
package com.getui.gtc.files;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logutil.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具类。
 */
public final class FileUtils {
    /**
     * 计算文件的摘要。
     *
     * @param path 要计算的文件路径
     * @return 指定文件的摘要值(十六进制)
     */
    public static String fileDigest(String path) {
        // This default is returned unchanged when the algorithm is missing or the file cannot be
        // read.
        String res = StringDecoder._se_v1("").intern();
        File file = new File(path);
        try {
            MessageDigest resultMessageDigest = null;

            try {
                resultMessageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.logToFile(e);
            }

            if (resultMessageDigest != null) {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[10240];
                int len;

                // Reads the file in 10240-byte blocks. A short block is copied first so that only
                // the bytes actually read enter the digest.
                while ((len = fis.read(buffer)) > 0) {
                    if (len < 10240) { // 不满整块
                        byte[] byteCopy = new byte[len];
                        System.arraycopy(buffer, 0, byteCopy, 0, len);
                        resultMessageDigest.update(byteCopy);
                    } else {
                        resultMessageDigest.update(buffer);
                    }
                }

                byte[] rb = resultMessageDigest.digest();

                StringBuilder sb = new StringBuilder();
                // Each digest byte is formatted on its own with this pattern, and the pieces are
                // joined in order.
                String f = StringDecoder._se_v1("").intern();
                for (int i = 0; i < rb.length; i++) {
                    sb.append(String.format(f, rb[i]));
                }
                res = sb.toString();

                fis.close();
            }
        } catch (Exception e) {
            LogUtil.logToFile(e);
        }
        return res;
    }

    /**
     * 递归删除文件或目录。
     *
     * @param resource 文件或目录
     */
    public static void deleteRecursive(File resource) {
        try {
            // Files are deleted directly. Anything that is neither a file nor a directory, such as
            // a missing path, is left alone.
            if (resource.isFile()) {
                resource.delete();
            } else if (resource.isDirectory()) {
                File[] listFiles = resource.listFiles();
                // A null listing, as for an unreadable directory, still leads to a delete attempt.
                if (listFiles == null || listFiles.length == 0) {
                    resource.delete();
                } else {
                    // Children are removed depth-first so the directory is empty when its own
                    // delete runs, because File.delete fails on a non-empty directory.
                    for (File listFile : listFiles) {
                        deleteRecursive(listFile);
                    }
                    resource.delete();
                }
            }
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }

    /**
     * 删除指定文件夹中文件名以指定前缀开头的文件
     *
     * @param path    文件夹路径
     * @param keyword 文件名前缀
     */
    public static void deleteFilesWithPrefix(String path, final String keyword) {
        File root = new File(path);

        if (!root.isDirectory()) {
            return;
        }

        // 过滤掉文件名不以前缀开头的文件
        File[] files = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Directories pass the filter whatever their names, so the loop below can descend
                // into them.
                if (pathname.isDirectory()) { // 文件夹，接受
                    return true;
                }
                String fileName = pathname.getName();
                return fileName.startsWith(keyword);
            }
        });

        // 如果文件夹为空
        if (files == null || files.length <= 0) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are searched recursively but are never deleted themselves, even
                // once they are empty.
                deleteFilesWithPrefix(file.getAbsolutePath(), keyword); // 递归删除
            } else {
                file.delete();
            }
        }
    }

}
