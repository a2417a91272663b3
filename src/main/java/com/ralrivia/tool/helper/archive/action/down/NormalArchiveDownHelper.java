/*
 * Runs an archive download as an ArchiveActionBase task. gotoDownload claims the archive and
 * announces progress 0. download then streams the URL into the archive file on a pool thread,
 * posting throttled progress to the main thread. The finish callback either reports success to the
 * server, the observers and the listener, or shows a failure toast and resets progress. Only a
 * fully written file is recorded in ArchiveDownInfoDB, which ties the file to pkgName and the
 * bean.
 */
package com.ralrivia.tool.helper.archive.action.down;

import android.content.Context;

import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.ArchiveActionBean;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.helper.archive.ArchiveActionBase;
import com.ralrivia.tool.helper.archive.ArchiveActionEnum;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.archive.OnArchiveActionListener;
import com.ralrivia.tool.network.db.ArchiveDownInfoDB;
import com.ralrivia.tool.network.request.ProtocolArchiveDownloadSubmit;
import com.ralrivia.tool.observer.ArchiveDownRefreshById;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an archive's file (staticModuleFile) to ArchiveActionBase.getArchiveFile, records it
 * in ArchiveDownInfoDB and reports the download to the server. Progress, success and failure go
 * out through ArchiveDownRefreshById, on the main thread.
 */
public class NormalArchiveDownHelper extends ArchiveActionBase {
    private static final NormalArchiveDownHelper mIns = new NormalArchiveDownHelper();
    /**
     * Progress is reported at most this often.
     */
    private static final long PROGRESS_INTERVAL = 200;

    public static NormalArchiveDownHelper getIns() {
        return mIns;
    }

    public boolean isDownloading(String primaryKey) {
        return isRunning(primaryKey);
    }

    /**
     * Does nothing while the archive is already downloading. On success the listener gets
     * onDownloadSuc, on failure the partial file is removed and the listener gets onFail.
     */
    public void gotoDownload(Context context, String pkgName, EntityArchiveBean bean, ArchiveActionEnum actionEnum, OnArchiveActionListener listener) {
        ArchiveActionBean action = start(pkgName, bean, actionEnum, listener);
        // Null means this archive is already downloading; the second call is dropped without any
        // callback.
        if (action == null) {
            return;
        }
        String primaryKey = bean.getPrimaryKey();
        // Called directly, before the work starts, so rows switch to the downloading state at
        // once.
        ArchiveDownRefreshById.getIns().onArchiveDownProgress(primaryKey, 0, bean.archiveSize);
        execute(action, a -> download(a, pkgName), () -> {
            if (action.isSuccess) {
                ProtocolArchiveDownloadSubmit protocol = new ProtocolArchiveDownloadSubmit();
                protocol.setId(String.valueOf(bean.id));
                // The submit has no listener; its result is not waited for and does not affect the
                // success path.
                protocol.setUserId(ConfigHelper.getIns().getDcid());
                protocol.postRequest();
                ArchiveDownRefreshById.getIns().onArchiveDownSuccess(primaryKey);
                // listener must be non-null, since it is called here without a check.
                listener.onDownloadSuc();
            } else {
                ToastUtils.getIns().showShortToast("下载失败");
                // Progress back to 0 lets the rows show the download button again.
                ArchiveDownRefreshById.getIns().onArchiveDownProgress(primaryKey, 0, bean.archiveSize);
            }
        });
    }

    private void download(ArchiveActionBean action, String pkgName) throws IOException {
        EntityArchiveBean bean = action.archiveBean;
        action.archiveFile.getParentFile().mkdirs();
        // The response body from bean.archiveUrl is written byte for byte into archiveFile.
        HttpURLConnection connection = (HttpURLConnection) new URL(bean.archiveUrl).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(action.archiveFile)) {
            long done = 0;
            // time starts at 0, so the first chunk always reports; after that at most one report
            // goes out per 200 ms.
            long time = 0;
            int len;
            while ((len = in.read(action.bytes)) != -1) {
                out.write(action.bytes, 0, len);
                done += len;
                if (System.currentTimeMillis() - time > PROGRESS_INTERVAL) {
                    time = System.currentTimeMillis();
                    // done changes on every pass, so its current value is copied into an
                    // effectively final local for the posted lambda.
                    long progress = done;
                    ArchiveApplication.getIns().post(() -> ArchiveDownRefreshById.getIns().onArchiveDownProgress(bean.getPrimaryKey(), progress, bean.archiveSize));
                }
            }
        } catch (IOException e) {
            // A failed transfer deletes the partial file before the exception reaches execute, so
            // no half-written archive is left for the use step.
            action.archiveFile.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        ArchiveDownloadFileBean downloadFileBean = new ArchiveDownloadFileBean();
        downloadFileBean.primaryKey = bean.getPrimaryKey();
        downloadFileBean.pkgName = pkgName;
        downloadFileBean.archiveFile = action.archiveFile;
        downloadFileBean.archiveBean = bean;
        // Reached only after the stream closed without error; an exception here still fails the
        // action through execute.
        ArchiveDownInfoDB.insertOrUpdate(downloadFileBean);
    }
}
