/*
 * Thin static pass-throughs to android.util.Log, one per level, each taking the caller's tag, with
 * no filtering or formatting added.
 */
package com.ralrivia.base.helper;

import android.util.Log;

/**
 * Log of the game glue (ad SDK bridge, game activity).
 */
public class GameLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
