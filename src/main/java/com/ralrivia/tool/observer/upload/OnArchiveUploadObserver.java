/*
 * Broadcasts a finished archive upload, with its category, from a shared instance to the
 * registered OnArchiveUploadAction listeners.
 */
package com.ralrivia.tool.observer.upload;

import com.ralrivia.tool.observer.BaseObserver;

/**
 * Tells the lists that an archive of a category was uploaded; fired on the main thread.
 */
public class OnArchiveUploadObserver extends BaseObserver<OnArchiveUploadObserver.OnArchiveUploadAction> {
    private static final OnArchiveUploadObserver mIns = new OnArchiveUploadObserver();

    public static OnArchiveUploadObserver getInst() {
        return mIns;
    }

    /**
     * category is the uploaded archive's category, and listeners ignore the categories they don't
     * show.
     */
    public void onArchiveUpload(int category) {
        for (OnArchiveUploadAction listener : listeners()) {
            listener.onArchiveUpload(category);
        }
    }

    public interface OnArchiveUploadAction {
        void onArchiveUpload(int category);
    }
}
