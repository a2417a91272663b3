/*
 * Broadcasts the download and use progress of archives from one shared instance to every
 * registered OnArchiveDownUseListener, such as the archive lists. Each event is passed on
 * unchanged, in registration order, on the thread of the caller.
 */
package com.ralrivia.tool.observer;

import com.ralrivia.tool.interfaces.archive.OnArchiveDownUseListener;

/**
 * Hands download and use events to every listener; the action helpers fire them on the main
 * thread.
 */
public class ArchiveDownRefreshById extends BaseObserver<OnArchiveDownUseListener> implements OnArchiveDownUseListener {
    /**
     * Eager singleton; every screen and helper shares the same listener list.
     */
    private static final ArchiveDownRefreshById mIns = new ArchiveDownRefreshById();

    public static ArchiveDownRefreshById getIns() {
        return mIns;
    }

    @Override
    public void onArchiveDownProgress(String primaryKey, long progress, long total) {
        for (OnArchiveDownUseListener listener : listeners()) {
            listener.onArchiveDownProgress(primaryKey, progress, total);
        }
    }

    @Override
    public void onArchiveDownSuccess(String primaryKey) {
        for (OnArchiveDownUseListener listener : listeners()) {
            listener.onArchiveDownSuccess(primaryKey);
        }
    }

    @Override
    public void onArchiveUseProgress(String primaryKey) {
        for (OnArchiveDownUseListener listener : listeners()) {
            listener.onArchiveUseProgress(primaryKey);
        }
    }

    @Override
    public void onArchiveUseSuccess(String primaryKey) {
        for (OnArchiveDownUseListener listener : listeners()) {
            listener.onArchiveUseSuccess(primaryKey);
        }
    }
}
