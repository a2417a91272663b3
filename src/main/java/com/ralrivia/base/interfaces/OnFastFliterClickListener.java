/*
 * Subclasses put their handling in onFliterClick, and onClick decides whether it runs.
 */
package com.ralrivia.base.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that follows the previous one within 500 ms.
 */
public abstract class OnFastFliterClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    /**
     * Starting at -500 lets the first click through. Example: clicks at 1000, 1300 and 1500 ms
     * pass, drop and pass; a dropped click leaves the timer alone.
     */
    private long mLastClickTime = -INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onFliterClick(v);
    }

    public abstract void onFliterClick(View v);
}
