/*
 * Closes a Closeable in a finally block: null is skipped and any Throwable from close is ignored.
 */
package com.zenrorio.utils.bitmap;

import java.io.Closeable;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
