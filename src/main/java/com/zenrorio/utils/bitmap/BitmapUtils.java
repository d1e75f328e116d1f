/*
 * Loads images for views from three sources in order: a memory LruCache shared by every instance,
 * files in the xBitmapCache directory named by the MD5 of the URI, and then the Downloader on a
 * pool of three threads. display runs on the main thread, cancels any earlier load for the same
 * view, and answers empty URIs and memory hits at once. Otherwise it queues a BitmapLoadTask. The
 * task reads or downloads the bytes, decodes them scaled to the screen, fills both caches and
 * posts the result to the callback through a main-looper Handler, which checks that the view is
 * still wanted.
 */
package com.zenrorio.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.bitmap.callback.BitmapLoadCallBack;
import com.zenrorio.utils.bitmap.callback.BitmapLoadFrom;
import com.zenrorio.utils.bitmap.download.Downloader;
import com.zenrorio.utils.bitmap.download.SimpleDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载:内存缓存 → 磁盘缓存(xBitmapCache) → 后台下载,结果在主线程显示或交给回调
 */
public class BitmapUtils {

    /**
     * A fixed pool of three threads, so at most three loads run at once and later tasks wait in
     * the pool's unbounded queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    // 内存缓存,所有实例共用
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // 各控件正在进行的加载,只在主线程访问
    private static final Map<View, BitmapLoadTask<?>> LOADING_TASKS = new WeakHashMap<View, BitmapLoadTask<?>>();

    private final Context context;
    /**
     * Posts each task's result back to the main thread, where the callbacks and LOADING_TASKS are
     * used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String diskCacheDir;
    private final Downloader downloader = new SimpleDownloader();
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private boolean diskCacheEnabled = true;
    private boolean memoryCacheEnabled = true;

    /**
     * Keeps the application context, computes the cache path once, and passes the context to the
     * downloader before any task can use it.
     */
    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
        diskCacheDir = BitmapCommonUtils.getDiskCacheDir(context, "xBitmapCache");
        downloader.setContext(this.context);
    }

    public void configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
    }

    /**
     * The drawable is read when display runs and again when a task posts its result, so a change
     * also affects loads that are still running.
     */
    public void configDefaultLoadingImage(int resId) {
        displayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
    }

    public void configDefaultLoadFailedImage(int resId) {
        displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        displayConfig.setBitmapConfig(config);
    }

    /**
     * The default callback puts the bitmap on the view, or on failure puts the configured failed
     * drawable, which clears the image when that drawable is null.
     */
    public void display(View container, String uri) {
        display(container, uri, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                setDrawable(container, drawable);
            }
        });
    }

    /**
     * Must run on the main thread because LOADING_TASKS is only touched there. The callback is
     * called synchronously for an empty URI or a memory hit, and later on the main thread
     * otherwise.
     */
    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        // 控件被复用时取消它之前的加载
        BitmapLoadTask<?> oldTask = LOADING_TASKS.remove(container);
        if (oldTask != null) {
            // The old task is not interrupted: it keeps its thread slot, but getTargetContainer
            // now returns null, so it either skips the work or drops its result.
            oldTask.cancelled = true;
        }
        // An empty or null URI fails at once, after the earlier load has been cancelled, and no
        // task is queued.
        if (StringUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
            return;
        }
        Bitmap bitmap = memoryCacheEnabled ? MEMORY_CACHE.get(uri) : null;
        if (bitmap != null) {
            callBack.onLoadCompleted(container, uri, bitmap, displayConfig, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        // The placeholder is set only on a memory miss, so a cached image never flickers through
        // it.
        if (displayConfig.getLoadingDrawable() != null) {
            setDrawable(container, displayConfig.getLoadingDrawable());
        }
        BitmapLoadTask<T> task = new BitmapLoadTask<T>(container, uri, callBack);
        // The task is registered before it is queued, so a display call made straight after can
        // find it and cancel it.
        LOADING_TASKS.put(container, task);
        EXECUTOR.execute(task);
    }

    /**
     * An ImageView gets the drawable as its image; any other view gets it as its background.
     */
    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }

    /**
     * One load for one view. It holds the view weakly, so a queued task does not keep a destroyed
     * screen alive, and it is cancelled through the flag that display sets.
     */
    public class BitmapLoadTask<T extends View> implements Runnable {

        private final String uri;
        private final WeakReference<T> containerReference;
        private final BitmapLoadCallBack<T> callBack;
        /**
         * Written on the main thread and read on a worker thread, so it is volatile.
         */
        private volatile boolean cancelled;

        private BitmapLoadTask(T container, String uri, BitmapLoadCallBack<T> callBack) {
            this.uri = uri;
            this.containerReference = new WeakReference<T>(container);
            this.callBack = callBack;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Returns null when the task was cancelled or the view was collected. run and the posted
         * result both use this single check to decide whether to go on.
         */
        public T getTargetContainer() {
            return cancelled ? null : containerReference.get();
        }

        /**
         * 回调不接收进度,这里不做处理
         */
        public void updateProgress(long total, long current) {
        }

        @Override
        public void run() {
            // A task cancelled while it was still queued does no disk or network work.
            if (getTargetContainer() == null) return;
            File file = new File(diskCacheDir, md5(uri));
            BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
            // readFile returns null on a read error, so an unreadable cache file is treated like a
            // missing one and the image is downloaded again.
            byte[] data = diskCacheEnabled && file.exists() ? readFile(file) : null;
            if (data == null) {
                // from is set to URI as soon as the disk gave no bytes, before the download has
                // succeeded.
                from = BitmapLoadFrom.URI;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The downloader returns -1 on failure and an expiry time otherwise, so any value
                // of 0 or more counts as success; on failure data stays null.
                if (downloader.downloadToStream(uri, out, this) >= 0) {
                    data = out.toByteArray();
                    if (diskCacheEnabled) {
                        writeFile(file, data);
                    }
                }
            }
            final Bitmap bitmap = data == null ? null : decode(data);
            // A null bitmap also covers a failed download; the file may not exist then, and delete
            // just returns false.
            if (bitmap == null) {
                // 缓存的文件无法解码时删除
                file.delete();
            } else if (memoryCacheEnabled) {
                // The bitmap is cached even when the task was cancelled meanwhile, so a later
                // display of the same URI gets it from memory.
                MEMORY_CACHE.put(uri, bitmap);
            }
            final BitmapLoadFrom loadFrom = from;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the view may have been reused or
                    // collected while the result was waiting to run.
                    T container = getTargetContainer();
                    if (container == null) return;
                    // If a newer display call had replaced this task, this task would be cancelled
                    // and would have returned above, so this remove only drops the task's own
                    // entry.
                    LOADING_TASKS.remove(container);
                    if (bitmap != null) {
                        callBack.onLoadCompleted(container, uri, bitmap, displayConfig, loadFrom);
                    } else {
                        callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
                    }
                }
            });
        }
    }

    /**
     * 解码,大于屏幕的图片按 2 的倍数缩小
     */
    private Bitmap decode(byte[] data) {
        // The first pass reads only the image size, without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int maxSize = Math.max(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        options.inSampleSize = 1;
        // The sample size doubles while halving again would still leave the long side at least as
        // large as the screen's long side. For a 4000x3000 image on a 1920-pixel screen: 4000/2 =
        // 2000 >= 1920 gives 2, then 4000/4 = 1000 < 1920 stops, so the image decodes at
        // 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The bitmap config is read at decode time, so it follows the latest
        // configDefaultBitmapConfig call.
        options.inPreferredConfig = displayConfig.getBitmapConfig();
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Signum 1 makes the digest a positive number whose hex form has no leading zeros, so names
     * can be shorter than 32 characters. If MD5 or UTF-8 is unavailable, the decimal hashCode of
     * the URI is used instead.
     */
    private static String md5(String uri) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            return String.valueOf(uri.hashCode());
        }
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks. Any error is logged and gives null,
     * and the stream is closed in every case.
     */
    private static byte[] readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static void writeFile(File file, byte[] data) {
        OutputStream out = null;
        try {
            // Creates the cache directory on the first write, since nothing else creates it.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            // Write errors are only logged; the load still goes on from the bytes it already has
            // in memory.
            LogUtils.e(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
}
