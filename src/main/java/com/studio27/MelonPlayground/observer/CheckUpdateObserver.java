/*
 * A process-wide fan-out that is itself a listener: each outcome it receives goes to every
 * registered listener, in the order they were added.
 */
package com.studio27.MelonPlayground.observer;

import com.studio27.MelonPlayground.interfaces.OnUpdateResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the update check's outcome to every registered listener.
 */
public class CheckUpdateObserver implements OnUpdateResultListener {
    private static CheckUpdateObserver instance;
    private final List<OnUpdateResultListener> mListeners = new ArrayList<>();

    public static synchronized CheckUpdateObserver getIns() {
        if (instance == null) {
            instance = new CheckUpdateObserver();
        }
        return instance;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    public void addListener(OnUpdateResultListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void startUpdate() {
        // Iterating over a copy lets a listener add another listener during dispatch without a
        // ConcurrentModificationException; the new listener is called from the next outcome on.
        for (OnUpdateResultListener listener : new ArrayList<>(mListeners)) {
            listener.startUpdate();
        }
    }

    @Override
    public void skipUpdate() {
        for (OnUpdateResultListener listener : new ArrayList<>(mListeners)) {
            listener.skipUpdate();
        }
    }
}
