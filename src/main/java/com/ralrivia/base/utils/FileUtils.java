/*
 * Small helpers for formatting sizes and handling streams.
 */
package com.ralrivia.base.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 512 gives "512B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String getSize(long bytes) {
        // Steps are 1024. Anything from 1 GiB up is shown in GB, and a negative size falls into
        // the first branch.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // String.format uses the default locale, so the decimal separator may be a comma.
            return String.format("%.2fKB", bytes / 1024f);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format("%.2fMB", bytes / (1024f * 1024));
        }
        return String.format("%.2fGB", bytes / (1024f * 1024 * 1024));
    }

    /**
     * Copies until the end of the stream without closing or flushing either one; the buffer length
     * sets the chunk size.
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
