/*
 * Implemented by the host game; the shop calls it for ads, after archive files are written or
 * deleted, and when it closes.
 */
package com.ralrivia.tool.interfaces;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Bridge from the shop to the host game: ads, files written or deleted (absolute paths), shop
 * closed and the game's main activity.
 */
public interface OnArchiveDelegateListener {
    void onShopFinish();

    void showAd(Context context, String adId, OnAdListener listener);

    void onArchiveUseSuccess(List<String> list);

    void onArchiveDeleteSuccess(List<String> list);

    Activity getMainActivity();
}
