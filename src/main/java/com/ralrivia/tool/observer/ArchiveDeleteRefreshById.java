/*
 * Broadcasts archive deletions through one process-wide instance. Screens register through
 * addListener, and whoever deletes an archive calls onArchiveDeleteSuccess or onClearAll here.
 */
package com.ralrivia.tool.observer;

import com.ralrivia.tool.interfaces.archive.OnArchiveDeleteListener;

/**
 * Hands delete events to every listener, in the caller's thread.
 */
public class ArchiveDeleteRefreshById extends BaseObserver<OnArchiveDeleteListener> implements OnArchiveDeleteListener {
    /**
     * Created eagerly when the class loads, so getIns never returns null.
     */
    private static final ArchiveDeleteRefreshById mIns = new ArchiveDeleteRefreshById();

    public static ArchiveDeleteRefreshById getIns() {
        return mIns;
    }

    @Override
    public void onArchiveDeleteSuccess(String primaryKey) {
        // listeners() returns a copy, so a listener may unregister inside its callback without
        // breaking the loop.
        for (OnArchiveDeleteListener listener : listeners()) {
            listener.onArchiveDeleteSuccess(primaryKey);
        }
    }

    @Override
    public void onClearAll() {
        for (OnArchiveDeleteListener listener : listeners()) {
            listener.onClearAll();
        }
    }
}
