/*
 * Reads a text asset into a string.
 */
package com.ralrivia.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringAssist {

    /**
     * The whole asset file as UTF-8 text, or "" when it cannot be read.
     */
    public static String getString(Context context, String assetFileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetFileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is buffered in memory before decoding.
            FileUtils.copyStream(in, out, new byte[4096]);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on both paths; in is still null when open failed, and close ignores null.
            FileUtils.close(in);
        }
    }
}
