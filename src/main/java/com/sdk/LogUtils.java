/*
 * Thin wrapper that passes the tag and message straight to Log.d.
 */
package com.sdk;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg){
        Log.d(tag, msg);
    }
}
