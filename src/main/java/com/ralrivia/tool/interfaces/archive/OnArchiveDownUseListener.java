/*
 * Matches the calls the download and use helpers make on ArchiveDownRefreshById; a failed download
 * comes back as progress 0.
 */
package com.ralrivia.tool.interfaces.archive;

/**
 * Download and use state of one archive, keyed by its primary key.
 */
public interface OnArchiveDownUseListener {
    void onArchiveDownProgress(String primaryKey, long progress, long total);

    void onArchiveDownSuccess(String primaryKey);

    void onArchiveUseProgress(String primaryKey);

    void onArchiveUseSuccess(String primaryKey);
}
