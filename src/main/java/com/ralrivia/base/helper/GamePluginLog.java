/*
 * i() always logs under the fixed tag below; e() takes its own tag, prints a null message as
 * "null" and appends the throwable's stack trace.
 */
package com.ralrivia.base.helper;

import android.util.Log;

/**
 * Log of the workshop plugin. i() joins its parts with a space; null parts print as "null".
 */
public class GamePluginLog {
    private static final String TAG = "GamePluginLog";

    public static void i(String... msgs) {
        Log.i(TAG, String.join(" ", msgs));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
