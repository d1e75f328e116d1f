/*
 * Where a loaded bitmap came from. URI is reported whenever the disk cache gave no bytes.
 */
package com.zenrorio.utils.bitmap.callback;

/**
 * 图片来源
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
