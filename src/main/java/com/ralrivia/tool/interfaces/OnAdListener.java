/*
 * Callback pair for an ad request made through OnArchiveDelegateListener.showAd.
 */
package com.ralrivia.tool.interfaces;

/**
 * Result of one ad show. onFail(true) means the ad had loaded, so the gated action may still run.
 */
public interface OnAdListener {
    void onSuccess();

    void onFail(boolean isLoaded);
}
