/*
 * Base class for fetching image bytes. BitmapUtils sets the context once in its constructor and
 * then calls downloadToStream from worker threads, treating -1 as failure. The defaults give a
 * 30-day expiry and 15-second timeouts.
 */
package com.zenrorio.utils.bitmap.download;

import android.content.Context;

import com.zenrorio.utils.bitmap.BitmapUtils;

import java.io.OutputStream;

/**
 * 图片下载
 */
public abstract class Downloader {

    private Context context;

    /**
     * 下载到 outputStream,返回过期时间,失败返回 -1
     */
    public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // 默认过期时间 30 天
    public long getDefaultExpiry() {
        // 30 days is 2,592,000,000 ms, computed in long so it cannot overflow int.
        return 30L * 24 * 60 * 60 * 1000;
    }

    /**
     * 15 seconds in milliseconds, the same value as the read timeout.
     */
    public int getDefaultConnectTimeout() {
        return 15 * 1000;
    }

    public int getDefaultReadTimeout() {
        return 15 * 1000;
    }
}
