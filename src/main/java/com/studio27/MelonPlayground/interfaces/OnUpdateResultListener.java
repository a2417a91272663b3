/*
 * The two outcomes of one update check; CheckUpdateHelper calls exactly one per check.
 */
package com.studio27.MelonPlayground.interfaces;

/**
 * Outcome of the update check.
 */
public interface OnUpdateResultListener {
    void startUpdate();

    void skipUpdate();
}
