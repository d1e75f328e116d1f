/*
 * Copies an image source into the caller's output stream and returns an expiry time in
 * milliseconds, or -1 on failure or cancellation. The uri prefix picks the source: a leading "/"
 * opens a local file, "assets/" opens a bundled asset, and anything else opens a URL connection.
 * The task is checked before opening, before copying and after every 4096-byte chunk, and after
 * each chunk its progress gets the total length and the bytes copied so far. The buffered input
 * goes to IOUtils.closeQuietly in the finally block, including on the early return from the loop.
 */
package com.zenrorio.utils.bitmap.download;

import com.zenrorio.utils.bitmap.BitmapUtils;
import com.zenrorio.utils.bitmap.IOUtils;
import com.zenrorio.utils.bitmap.LogUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SimpleDownloader extends Downloader {

    @Override
    public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {

        long result = -1;
        // With no task, a cancelled task or a task whose target container is gone, nothing is
        // opened and -1 is returned.
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) return result;

        BufferedInputStream bis = null;

        try {
            URL url = null;
            URLConnection urlConnection = null;
            long fileLen = 0;
            //本地图片
            if(uri.startsWith("/")){
                FileInputStream fin = new FileInputStream(uri);
                // available() is an estimate of readable bytes; it is used only as the progress
                // total.
                fileLen = fin.available();
                bis = new BufferedInputStream(fin);
                // Local files expire the default expiry period after now.
                result = System.currentTimeMillis() + getDefaultExpiry();
            }else if(uri.startsWith("assets/")){
                // The prefix is stripped before opening, so "assets/a.png" opens "a.png" through
                // the asset manager.
                InputStream in = getContext().getAssets().open(uri.substring("assets/".length(),uri.length()));
                fileLen = in.available();
                bis = new BufferedInputStream(in);
                // Assets get Long.MAX_VALUE as their expiry.
                result = Long.MAX_VALUE;
            }
            else{
                url = new URL(uri);
                urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                urlConnection.setReadTimeout(getDefaultReadTimeout());
                bis = new BufferedInputStream(urlConnection.getInputStream());

                result = urlConnection.getExpiration();
                // getExpiration returns 0 when the header is absent, so that case, like any past
                // time, becomes now plus the default expiry.
                result = result < System.currentTimeMillis() ? System.currentTimeMillis() + getDefaultExpiry() : result;
                // getContentLength is -1 when the length is unknown, and that value goes to
                // updateProgress as is.
                fileLen = urlConnection.getContentLength();
            }

            // Checked again because opening a connection can block for up to the connect and read
            // timeouts.
            if (!task.isCancelled() && task.getTargetContainer() != null) {
                byte[] buffer = new byte[4096];
                int len = 0;
                long currCount = 0;
                while ((len = bis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    currCount += len;
                    if (task.isCancelled() || task.getTargetContainer() == null) {
                        // The finally block still closes the input, but bytes already written stay
                        // in outputStream.
                        return -1;
                    }
                    task.updateProgress(fileLen, currCount);
                }
                outputStream.flush();
            } else {
                result = -1;
            }
        } catch (Throwable e) {
            // Any Throwable, Errors included, is logged and turned into -1.
            result = -1;
            LogUtils.e(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(bis);
        }

        return result;
    }
}
