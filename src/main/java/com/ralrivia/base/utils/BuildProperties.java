/*
 * Compares the running device's SDK level with a fixed API level.
 */
package com.ralrivia.base.utils;

import android.os.Build;

public class BuildProperties {

    /**
     * Android 13 (Tiramisu) or later.
     */
    public static boolean isAndroidT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
