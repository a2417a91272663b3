/*
 * Holds the bookkeeping that NormalArchiveDownHelper and NormalArchiveUseHelper share. A helper
 * calls start to claim an archive by primary key and build its ArchiveActionBean, then execute to
 * run its work on a CachedThreadPool thread; execute releases the claim and calls back on the main
 * thread. getArchiveFile fixes where a downloaded archive is stored, so the download and use sides
 * agree on the path. unzipArchive is the use step for packed archives.
 */
package com.ralrivia.tool.helper.archive;

import android.net.Uri;
import android.os.Environment;

import com.ralrivia.base.utils.CacheUtils;
import com.ralrivia.base.utils.FileUtils;
import com.ralrivia.base.utils.thread.CachedThreadPool;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.ArchiveActionBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.interfaces.archive.OnArchiveActionListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared part of the download and use helpers: where an archive's file lives, the set of archives
 * in progress, the worker thread, and the decode + unzip of packed archives (the inverse of
 * ArchiveHelper.deleteArchive).
 */
public abstract class ArchiveActionBase {
    /**
     * Primary keys in progress. The field is per instance, so each helper singleton has its own
     * set and a download does not block a use of the same archive. The synchronized wrapper makes
     * each add, remove and contains atomic.
     */
    private final Set<String> mRunning = Collections.synchronizedSet(new HashSet<>());

    /**
     * Step of an action that runs on a pool thread; an exception fails the action.
     */
    protected interface Task {
        void run(ArchiveActionBean action) throws Exception;
    }

    /**
     * A downloaded archive sits directly in the download folder: mods and saves under the server's
     * file name, which their installed copy in Mods/Saves keeps; packed archives under the primary
     * key. An archive that ships with the app (isLocal) sits in the "Local" folder under its own name.
     */
    public static File getArchiveFile(EntityArchiveBean bean) {
        if (bean.isLocal) {
            return new File(CacheUtils.getLocalArchivePath(bean.archiveUrl));
        }
        boolean single = EntityArchiveBean.isMelmodFile(bean.fileType) || EntityArchiveBean.isMelsaveFile(bean.fileType);
        // For example, an archiveUrl whose path ends in /x/y.bin gives y.bin in the download
        // folder, while a packed archive is stored under getPrimaryKey() with no extension.
        return new File(CacheUtils.getDownloadArchivePath(), single ? Uri.parse(bean.archiveUrl).getLastPathSegment() : bean.getPrimaryKey());
    }

    protected boolean isRunning(String primaryKey) {
        return mRunning.contains(primaryKey);
    }

    /**
     * Marks the archive as in progress and returns its action; null when it already is.
     */
    protected ArchiveActionBean start(String pkgName, EntityArchiveBean bean, ArchiveActionEnum actionEnum, OnArchiveActionListener listener) {
        // add returns false for a key already present, which rejects a second start until
        // execute's finish callback removes the key; every action returned here must go through
        // execute, the only place the key is released.
        if (!mRunning.add(bean.getPrimaryKey())) {
            return null;
        }
        ArchiveActionBean action = new ArchiveActionBean(pkgName);
        action.actionEnum = actionEnum;
        action.archiveBean = bean;
        action.archiveFile = getArchiveFile(bean);
        action.mOnArchiveActionListener = listener;
        return action;
    }

    /**
     * Runs task on a pool thread. Back on the main thread the archive is no longer in progress,
     * onFinish runs (action.isSuccess tells the outcome) and a failure reaches the listener.
     */
    protected void execute(ArchiveActionBean action, Task task, Runnable onFinish) {
        CachedThreadPool.getIns().executeCached(() -> {
            try {
                task.run(action);
                // isSuccess is set only when the task returns normally; any Exception sets isFail
                // instead.
                action.isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                action.isFail = true;
            }
            ArchiveApplication.getIns().post(() -> {
                // The key is released before onFinish, so rows refreshed from onFinish already see
                // isRunning false for this archive.
                mRunning.remove(action.archiveBean.getPrimaryKey());
                onFinish.run();
                // onFail comes after onFinish, so the helper's own failure handling (toast,
                // progress reset) runs first.
                if (action.isFail) {
                    action.onFail();
                }
            });
        });
    }

    /**
     * Writes every file entry of the packed archive to external storage, with the same decode and
     * path mapping ArchiveHelper uses to delete them (the archive's package becomes pkgName), and
     * adds the absolute paths written to action.unzipFileList.
     */
    protected static void unzipArchive(ArchiveActionBean action, String pkgName) throws IOException {
        byte[] bytes = Files.readAllBytes(action.archiveFile.toPath());
        // A file that starts with the ZIP local-header bytes P, K, 3, 4 is read as is; any other
        // content is decoded in place first.
        boolean plainZip = bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4;
        if (!plainZip) {
            // Decoded, the data starts with the 4-byte size header.
            ArchiveHelper.encode(bytes);
        }
        File storageRoot = Environment.getExternalStorageDirectory();
        // Offset 4 skips the size header of decoded data; a length past the array end is clamped
        // by ByteArrayInputStream.
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bytes, plainZip ? 0 : 4, bytes.length))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Directory entries write nothing; the parent folders of each file are created
                // below instead.
                if (entry.isDirectory()) {
                    continue;
                }
                File outFile = new File(storageRoot, ArchiveHelper.replacePath(ArchiveApplication.getIns(), entry.getName(), action.archiveBean.packageName, pkgName));
                // An entry whose mapped path would fall outside external storage is skipped, not
                // written.
                if (!ArchiveHelper.isInsideDirectory(storageRoot, outFile)) {
                    continue;
                }
                outFile.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(outFile)) {
                    // ZipInputStream reports end of data at the end of the current entry, so only
                    // that entry's bytes are copied, through the action's shared buffer.
                    FileUtils.copyStream(zin, out, action.bytes);
                }
                // If a later entry fails, files already written stay on disk; execute marks the
                // action failed, and the use helper passes the list on only on success.
                action.unzipFileList.add(outFile.getAbsolutePath());
            }
        }
    }
}
