/*
 * Posts a delayed runnable, falling back to the main thread when no handler is given.
 */
package com.ralrivia.base.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    /**
     * A null handler falls back to the main thread.
     */
    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).postDelayed(runnable, delayMillis);
    }
}
