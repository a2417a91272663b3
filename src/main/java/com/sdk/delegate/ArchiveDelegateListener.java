/*
 * A lazily created singleton that the workshop calls back into. Applied and deleted archive files
 * build up in an ordered set, and onShopFinish delivers them once to the game's ShopInterface and
 * then empties the set. Ad requests go to AdSDK on the UI thread, and the main activity comes from
 * GameMainActivity's static field.
 */
package com.sdk.delegate;

import android.app.Activity;
import android.content.Context;

import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.interfaces.OnAdListener;
import com.ralrivia.tool.interfaces.OnArchiveDelegateListener;
import com.sdk.GameMainActivity;
import com.valtano.commontool.AdSDK;
import com.valtano.commontool.ShopInterface;
import com.valtano.commontool.UnityCallbackInterface;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The workshop's link to the game: plays its reward ads through AdSDK, collects the files it
 * applied or deleted and hands them to the game's ShopInterface when the workshop closes.
 */
public class ArchiveDelegateListener implements OnArchiveDelegateListener {
    private static ArchiveDelegateListener instance;
    private ShopInterface mCallback;
    /**
     * Each path once, in the order first changed.
     */
    private final Set<String> mChangedFiles = new LinkedHashSet<>();

    public static ArchiveDelegateListener getInstance() {
        if (instance == null) {
            instance = new ArchiveDelegateListener();
        }
        return instance;
    }

    public void setCallback(ShopInterface callback) {
        mCallback = callback;
    }

    @Override
    public void onShopFinish() {
        if (mCallback != null) {
            // A copy is handed over, so the clear below does not empty the list the game received.
            mCallback.OnShopSync("Success", new ArrayList<>(mChangedFiles));
        }
        // The set is cleared even when no callback is set, so each workshop session starts empty.
        mChangedFiles.clear();
    }

    /**
     * AdSDK plays the reward video set up by ADInit (adId is not used). "Reward" is success;
     * "Fail_Show_*" means the ad was loaded, so the caller may continue; any other failure means
     * no ad. The call is moved to the UI thread, so the game thread may call it.
     */
    @Override
    public void showAd(Context context, String adId, OnAdListener listener) {
        // A context that is not an Activity falls back to the game's main activity.
        Activity activity = context instanceof Activity ? (Activity) context : getMainActivity();
        ArchiveApplication.getIns().post(() -> AdSDK.GetInstance().ShowRewardVideoAd(activity, new UnityCallbackInterface() {
            @Override
            public void OnCommonProxyResult(String message) {
            }

            @Override
            public void OnCommonProxySyncResult(String message) {
                if (message.equals("Reward")) {
                    listener.onSuccess();
                } else {
                    listener.onFail(message.startsWith("Fail_Show_"));
                }
            }
        }));
    }

    @Override
    public void onArchiveUseSuccess(List<String> list) {
        // Use and delete feed the same set: using [a, b] and then deleting [b, c] delivers [a, b,
        // c].
        mChangedFiles.addAll(list);
    }

    @Override
    public void onArchiveDeleteSuccess(List<String> list) {
        mChangedFiles.addAll(list);
    }

    @Override
    public Activity getMainActivity() {
        return GameMainActivity.myActivity;
    }
}
