/*
 * Process-wide singleton that fans photo selections out to listeners. Screens register with
 * addListener, the picker calls onPhotoChoice, and each listener gets the same PhotoBean array in
 * registration order. Listeners are held strongly until removeListener, so a screen that registers
 * must also unregister.
 */
package com.ralrivia.base.observer.community;

import com.ralrivia.base.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the photos confirmed in ChoicePhotoFragment to every registered listener.
 */
public class OnPhotoChoiceObserver {
    private static final OnPhotoChoiceObserver sInst = new OnPhotoChoiceObserver();
    private final List<OnPhotoChoiceAction> mListeners = new ArrayList<>();

    public static OnPhotoChoiceObserver getInst() {
        return sInst;
    }

    public void addListener(OnPhotoChoiceAction listener) {
        // Duplicates are found with equals, so a listener added twice is called once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnPhotoChoiceAction listener) {
        mListeners.remove(listener);
    }

    /**
     * Runs on the main thread. Iterates a copy, because a listener may remove itself.
     */
    public void onPhotoChoice(PhotoBean... photoBeen) {
        for (OnPhotoChoiceAction listener : new ArrayList<>(mListeners)) {
            listener.onPhotoChoice(photoBeen);
        }
    }

    public interface OnPhotoChoiceAction {
        void onPhotoChoice(PhotoBean... photoBeen);
    }
}
