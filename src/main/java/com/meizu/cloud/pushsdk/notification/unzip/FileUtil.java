/*
 * Copies a directory tree into another path and deletes a tree, both by recursing over listFiles
 * one level at a time.
 */
package com.meizu.cloud.pushsdk.notification.unzip;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Folder copy and delete for the notification resource package. */
public class FileUtil {
    public static void copyFolder(String from, String to) throws IOException {
        File source = new File(from);
        File target = new File(to);
        // The target is made before the source is listed, so an empty or missing source still
        // leaves an empty target directory.
        target.mkdirs();
        File[] children = source.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, and then
        // nothing is copied.
        if (children == null) {
            return;
        }
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                copyFolder(child.getPath(), dest.getPath());
            } else {
                // A file of the same name already in the target is overwritten.
                Files.copy(child.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static void deleteFolder(String path) {
        File folder = new File(path);
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getPath());
            }
        }
        // Children go first because File.delete fails on a non-empty directory; a plain file lists
        // null and is deleted directly, and a failed delete is not reported.
        folder.delete();
    }
}
