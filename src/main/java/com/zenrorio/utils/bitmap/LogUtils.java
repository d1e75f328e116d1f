/*
 * Sends bitmap errors to the Android error log under one fixed tag.
 */
package com.zenrorio.utils.bitmap;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "BitmapUtils";

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
