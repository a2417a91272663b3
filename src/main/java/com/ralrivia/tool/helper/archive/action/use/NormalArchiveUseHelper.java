/*
 * Runs the use step on a pool thread through ArchiveActionBase. gotoUse claims the archive,
 * signals use progress and calls use. use either copies a single mod or save file or unzips a
 * packed archive, collecting every path written in action.unzipFileList. On the main thread, a
 * success hands that list to the application, marks a shipped archive as used, refreshes rows and
 * starts the game; a failure shows a toast and refreshes the rows.
 */
package com.ralrivia.tool.helper.archive.action.use;

import android.content.Context;

import com.ralrivia.base.utils.FileUtils;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.ArchiveActionBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.helper.LocalArchiveCacheHelper;
import com.ralrivia.tool.helper.archive.ArchiveActionBase;
import com.ralrivia.tool.helper.archive.ArchiveActionEnum;
import com.ralrivia.tool.interfaces.archive.OnArchiveActionListener;
import com.ralrivia.tool.observer.ArchiveDownRefreshById;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies a downloaded archive to the game. A mod or save file is copied into the
 * app's external Mods or Saves folder under the same name; a packed archive (maps, worlds) is
 * decoded and unzipped into external storage. The paths written go to
 * ArchiveApplication.onArchiveUseSuccess, on the main thread.
 */
public class NormalArchiveUseHelper extends ArchiveActionBase {
    private static final NormalArchiveUseHelper mIns = new NormalArchiveUseHelper();

    public static NormalArchiveUseHelper getIns() {
        return mIns;
    }

    public boolean isUsing(String primaryKey) {
        return isRunning(primaryKey);
    }

    /**
     * Does nothing while the archive is already in use. On success the listener gets startGame,
     * on failure onFail.
     */
    public void gotoUse(Context context, String pkgName, EntityArchiveBean bean, ArchiveActionEnum actionEnum, OnArchiveActionListener listener) {
        ArchiveActionBean action = start(pkgName, bean, actionEnum, listener);
        if (action == null) {
            // Null means a use of this archive is already running, so the call is dropped.
            return;
        }
        String primaryKey = bean.getPrimaryKey();
        ArchiveDownRefreshById.getIns().onArchiveUseProgress(primaryKey);
        execute(action, a -> use(a, pkgName), () -> {
            if (action.isSuccess) {
                // Runs first so the written paths are handed over before listener.startGame.
                ArchiveApplication.getIns().onArchiveUseSuccess(action.unzipFileList);
                // Only archives shipped with the app get the local used flag read through
                // LocalArchiveCacheHelper.isUse.
                if (bean.isLocal) {
                    LocalArchiveCacheHelper.getIns().setUse(primaryKey);
                }
                ArchiveDownRefreshById.getIns().onArchiveUseSuccess(primaryKey);
                ToastUtils.getIns().showShortToast("使用成功");
                // listener must be non-null here.
                listener.startGame();
            } else {
                ToastUtils.getIns().showShortToast("使用失败");
                // No longer in use: the rows refresh their button.
                ArchiveDownRefreshById.getIns().onArchiveUseProgress(primaryKey);
            }
        });
    }

    private void use(ArchiveActionBean action, String pkgName) throws IOException {
        String fileType = action.archiveBean.fileType;
        if (EntityArchiveBean.isMelmodFile(fileType) || EntityArchiveBean.isMelsaveFile(fileType)) {
            // The copy keeps the download file's name, which for these types is the server file
            // name, so a repeated use overwrites the same installed file.
            File outFile = new File(ArchiveApplication.getIns().getExternalFilesDir(EntityArchiveBean.isMelsaveFile(fileType) ? "Saves" : "Mods"), action.archiveFile.getName());
            try (InputStream in = new FileInputStream(action.archiveFile); OutputStream out = new FileOutputStream(outFile)) {
                FileUtils.copyStream(in, out, action.bytes);
            }
            action.unzipFileList.add(outFile.getAbsolutePath());
        } else {
            unzipArchive(action, pkgName);
        }
    }
}
