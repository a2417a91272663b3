// Stand-in for the Mimo interstitial ad: loads succeed; a show plays through (show, video, closed) on the main thread,
// or fails to render once when a test has set renderFailure.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String upId;
    /** Set only by a test: the next show fails to render with this message. */
    public static String renderFailure;

    public void loadAd(ADParams params, InterstitialAdLoadListener listener) {
        upId = params.upId;
        handler.post(() -> {
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        });
    }

    /**
     * Dropped, so no download callback fires, unlike the Mimo SDK for app-download ads.
     */
    public void setDownloadListener(InterstitialDownloadListener listener) {
    }

    /**
     * The activity is unused and nothing is drawn, where the Mimo SDK shows the ad over it; clicks
     * and pauses never fire.
     */
    public void showAd(Activity activity, InterstitialAdInteractionListener listener) {
        String failure = renderFailure;
        renderFailure = null;
        if (failure != null) {
            handler.post(() -> listener.onRenderFail(-1, failure));
            return;
        }
        System.out.println("Mimo stand-in: interstitial " + upId + " plays");
        handler.post(() -> {
            listener.onAdShow();
            listener.onVideoStart();
            listener.onVideoEnd();
            listener.onAdClosed();
        });
    }

    public void destroy() {
    }

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdRequestSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int code, String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }

    public interface InterstitialDownloadListener {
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
