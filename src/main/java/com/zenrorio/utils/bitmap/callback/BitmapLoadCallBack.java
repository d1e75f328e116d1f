/*
 * Receives the outcome of one load for a view. display calls it directly for empty URIs and memory
 * hits, and a main-looper Handler calls it for all other results.
 */
package com.zenrorio.utils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenrorio.utils.bitmap.BitmapDisplayConfig;

/**
 * 图片加载结果回调,在主线程调用
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    /**
     * drawable 为配置的加载失败图片,可能为 null
     */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
