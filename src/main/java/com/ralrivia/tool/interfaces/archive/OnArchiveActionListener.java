/*
 * Passed to gotoDownload and gotoUse to hear how the action ended.
 */
package com.ralrivia.tool.interfaces.archive;

/**
 * Outcome of one download or use action; called on the main thread.
 */
public interface OnArchiveActionListener {
    void onDownloadSuc();

    void startGame();

    void onFail();
}
