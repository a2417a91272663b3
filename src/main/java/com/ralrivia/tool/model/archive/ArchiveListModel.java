/*
 * Callbacks a recyclable archive list receives for download, use, status and praise changes, each
 * keyed by the archive's primary key so the list can find the matching row to redraw.
 */
package com.ralrivia.tool.model.archive;

import com.ralrivia.base.model.base.IRecycleModel;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

/**
 * An archive list; every event names the archive by its primary key.
 */
public interface ArchiveListModel extends IRecycleModel<EntityArchiveBean> {
    /**
     * progress and total are passed through unchanged from the download observer.
     */
    void onArchiveDownProgress(String primaryKey, long progress, long total);

    void onArchiveDownSuccess(String primaryKey);

    void onArchiveUseProgress(String primaryKey);

    void onArchiveUseSuccess(String primaryKey);

    void notifyStatus(String primaryKey);

    void updatePraise(String primaryKey);
}
