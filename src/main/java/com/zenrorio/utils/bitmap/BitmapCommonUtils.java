/*
 * Builds the path of a named subdirectory under the external cache directory, or under the
 * internal cache directory when the external one is null; the directory itself is not created.
 */
package com.zenrorio.utils.bitmap;

import android.content.Context;

import java.io.File;

public class BitmapCommonUtils {

    /**
     * 磁盘缓存目录:优先外部缓存目录,不可用时用内部缓存目录
     */
    public static String getDiskCacheDir(Context context, String dirName) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath() + File.separator + dirName;
    }
}
