/*
 * Compares the installed version code with the config's minimum and reports the result through the
 * shared observer.
 */
package com.studio27.MelonPlayground.update;

import android.content.Context;

import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.studio27.MelonPlayground.observer.CheckUpdateObserver;

/**
 * Update check against the config the app stores from its server: an app whose version code is
 * below the config's minVersionCode ends in startUpdate, any other in skipUpdate.
 */
public class CheckUpdateHelper {

    public static void checkUpdate(Context context) {
        // The comparison is strict: version 10 against minimum 12 starts an update, while 12
        // against 12 skips it.
        if (ArchiveApplication.getIns().getVersionCode() < ConfigHelper.getIns().getConfigBean().minVersionCode) {
            CheckUpdateObserver.getIns().startUpdate();
        } else {
            CheckUpdateObserver.getIns().skipUpdate();
        }
    }
}
