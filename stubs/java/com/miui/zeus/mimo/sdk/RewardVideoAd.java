// Stand-in for the Mimo reward video ad: loads succeed; a show plays through (present, video, reward, dismissed) on the main thread.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String upId;

    public void loadAd(ADParams params, RewardVideoLoadListener listener) {
        upId = params.upId;
        handler.post(() -> {
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        });
    }

    public void setDownloadListener(RewardVideoDownloadListener listener) {
    }

    /**
     * The activity is unused and nothing plays, where the Mimo SDK shows the video over it;
     * onAdFailed, onAdClick and skips never fire.
     */
    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        System.out.println("Mimo stand-in: reward video " + upId + " plays");
        handler.post(() -> {
            listener.onAdPresent();
            listener.onVideoStart();
            listener.onVideoComplete();
            listener.onReward();
            listener.onAdDismissed();
        });
    }

    public void destroy() {
    }

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoSkip();

        void onVideoComplete();

        void onPicAdEnd();

        void onReward();
    }

    public interface RewardVideoDownloadListener {
        void onDownloadStarted();

        void onDownloadPaused();

        void onDownloadFailed(int errorCode);

        void onDownloadFinished();

        void onDownloadProgressUpdated(int progress);

        void onInstallFailed(int errorCode);

        void onInstallStart();

        void onInstallSuccess();

        void onDownloadCancel();
    }
}
