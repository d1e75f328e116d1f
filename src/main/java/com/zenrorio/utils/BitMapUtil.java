/*
 * Static picture helpers with no shared state, covering a bitmap in memory (rounded corners,
 * downsampled decoding) and the file behind it (copying a stream in, deleting by path).
 */
package com.zenrorio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitMapUtil {

    /**
     * 圆角图片
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // The output is ARGB_8888 so the cut-away corners stay transparent; pixels is used as both
        // the x and y corner radius.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps the bitmap's pixels
        // only where that mask is opaque, so swapping these steps would lose the rounding.
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 删除文件(fileName 为文件路径,为空时不处理)
     */
    public static boolean deleteFile(String fileName) {
        // Short-circuits to false when StringUtils.isNotEmpty rejects the path, touching no file;
        // otherwise the result is whether delete succeeded.
        return StringUtils.isNotEmpty(fileName) && new File(fileName).delete();
    }

    /**
     * 相册选取的图片复制到自己的文件
     */
    public static void copy(InputStream in, File file) throws IOException {
        // Copies in 4096-byte chunks until read returns -1, then closes the caller's input stream
        // as well as the file.
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * 按头像大小解码: a 4000 px wide photo is read at 1/10.
     */
    public static Bitmap decodeSmall(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and the other bounds, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division by 400: a 1000 px wide image gives 2, widths from 400 to 799 give 1,
        // and the 0 under 400 is raised to 1 by max.
        options.inSampleSize = Math.max(1, options.outWidth / 400);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
