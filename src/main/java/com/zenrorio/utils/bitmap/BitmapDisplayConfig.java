/*
 * Holds the display options one BitmapUtils instance uses for every load: the placeholder shown
 * while loading, the drawable passed on failure, and the Bitmap.Config asked for when decoding.
 */
package com.zenrorio.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 图片显示配置
 */
public class BitmapDisplayConfig {

    /**
     * Null unless configured; display then leaves the view's current image in place while loading.
     */
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    /**
     * ARGB_8888 uses 4 bytes per pixel.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }
}
