/*
 * Recursively removes a file or a whole directory tree through a private File overload.
 */
package com.zenrorio.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 删除文件或目录(含子文件),删除后不存在即为成功
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        // Children go first because a non-empty directory cannot be deleted; a path already gone
        // counts as success.
        return file.delete() || !file.exists();
    }
}
