package com.studio27.MelonPlayground.update;

import android.content.Context;

import com.studio27.MelonPlayground.observer.CheckUpdateObserver;

/**
 * Update check. The app names no update source, so there is never a newer version and the check
 * always ends in skipUpdate.
 */
public class CheckUpdateHelper {

    public static void checkUpdate(Context context) {
        CheckUpdateObserver.getIns().skipUpdate();
    }
}
