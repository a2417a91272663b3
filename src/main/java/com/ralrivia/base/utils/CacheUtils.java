/*
 * Resolves named folders under one app-private root, creating each one on first access, and
 * returns its absolute path.
 */
package com.ralrivia.base.utils;

import android.text.TextUtils;

import com.ralrivia.base.app.BaseApplication;

import java.io.File;

/**
 * Folders of the app's external files dir (the files dir when there is no external storage).
 */
public class CacheUtils {

    /**
     * Folder for archives zipped for upload; clear deletes the old zips first.
     */
    public static String getArchiveTmpZipPath(boolean clear) {
        File dir = getDir("ArchiveTmp");
        if (clear) {
            // Only plain files go; delete on a non-empty subfolder fails and leaves it in place.
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * Folder the downloaded archive files are saved in.
     */
    public static String getDownloadArchivePath() {
        return getDir("Download").getAbsolutePath();
    }

    /**
     * A local archive's picture by name in the "Local" folder; URLs and absolute
     * paths are returned unchanged.
     */
    public static String getLocalArchivePath(String name) {
        // Example: "a.png" becomes <root>/Local/a.png, while "/sdcard/a.png", any value containing
        // "://", null and "" come back as given.
        if (TextUtils.isEmpty(name) || name.startsWith("/") || name.contains("://")) {
            return name;
        }
        return new File(getDir("Local"), name).getAbsolutePath();
    }

    private static File getDir(String name) {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // files-dir fallback.
        File root = BaseApplication.mApplication.getExternalFilesDir(null);
        File dir = new File(root != null ? root : BaseApplication.mApplication.getFilesDir(), name);
        // The mkdirs result is ignored; it is also false when the folder already exists.
        dir.mkdirs();
        return dir;
    }
}
