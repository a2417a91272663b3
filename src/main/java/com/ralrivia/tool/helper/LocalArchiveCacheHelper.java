/*
 * Keeps a per-archive flag in the application preferences under LOCAL_USE_ plus the primary key.
 * NormalArchiveUseHelper sets it after a shipped archive is used successfully.
 */
package com.ralrivia.tool.helper;

import com.ralrivia.tool.app.ArchiveApplication;

/**
 * Remembers which local archives (those shipped with the app, which LocalPresenter lists) have
 * been loaded into the game, by primary key.
 */
public class LocalArchiveCacheHelper {
    private static final String LOCAL_USE = "LOCAL_USE_";
    private static final LocalArchiveCacheHelper mIns = new LocalArchiveCacheHelper();

    public static LocalArchiveCacheHelper getIns() {
        return mIns;
    }

    /**
     * Nothing here clears the flag, so once set it stays true.
     */
    public void setUse(String primaryKey) {
        ArchiveApplication.getIns().getPreferences().edit().putBoolean(LOCAL_USE + primaryKey, true).commit();
    }

    /**
     * Returns false for an archive that was never used.
     */
    public boolean isUse(String primaryKey) {
        return ArchiveApplication.getIns().getPreferences().getBoolean(LOCAL_USE + primaryKey, false);
    }
}
