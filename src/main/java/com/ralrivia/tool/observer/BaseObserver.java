/*
 * Keeps the synchronized listener list behind the singleton observers. Subclasses loop over
 * listeners() to forward each event.
 */
package com.ralrivia.tool.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener list of the fan-out singletons.
 */
public class BaseObserver<T> {
    private final List<T> mListeners = new ArrayList<>();

    public synchronized void addListener(T listener) {
        // contains uses equals, so registering the same listener twice keeps one entry and it is
        // called once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(T listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    /**
     * A copy, so a listener may remove itself while the events are handed out.
     */
    protected synchronized List<T> listeners() {
        return new ArrayList<>(mListeners);
    }
}
