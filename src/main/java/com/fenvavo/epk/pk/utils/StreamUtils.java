/*
 * Flushes a stream when it is Flushable, printing and swallowing any error; it ignores null and
 * never closes the stream.
 */
package com.fenvavo.epk.pk.utils;

import java.io.Closeable;
import java.io.Flushable;

public class StreamUtils {

    /**
     * 刷新可刷新的流，不关闭
     */
    public static void closeIO(Closeable c) {
        if (c == null)
            return;
        if (c instanceof Flushable) {
            try {
                ((Flushable) c).flush();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
