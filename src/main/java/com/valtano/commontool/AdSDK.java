/*
 * Wraps the Mimo ad SDK so one shared object can load, track and show one reward video and one
 * full-screen interstitial, and it reports outcomes to Unity as short result strings. initAdId
 * reads the two ad unit ids from channel.json into GlobalStatic. It must run before Init, because
 * Init's success callback starts both preloads and each preload gives up when its id is null or
 * empty. Each ad type keeps its own instance, loading flag, ready flag and retry counter, and all
 * loads and shows run on the main thread. Show methods present a ready ad, or start a load and
 * check again after five seconds. The interaction listeners destroy a finished ad and preload the
 * next one.
 */
package com.valtano.commontool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.helper.GameLog;
import com.ralrivia.base.utils.StringAssist;
import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AdSDK {
    /**
     * Set by Init. Preloads and onActivityResume return at once while it is null, so no ad loads
     * until Init has received a context.
     */
    private Context appContext;
    private static final String TAG_XIAOMI_SDK = "XiaoMiSDK";

    /**
     * Volatile so the double-checked locking in GetInstance never hands another thread a reference
     * to a partly constructed object.
     */
    private static volatile AdSDK instance;

    /**
     * Bound to the main looper. Every load, show and delayed retry is posted here, so ad instances
     * are created and shown on the UI thread even when the public methods are called from another
     * thread.
     */
    private Handler mainHandler;

    private RewardVideoAd rewardVideoAd;
    /**
     * Set only inside the posted load runnable through compareAndSet, and cleared on load success
     * or failure. Together with isRewardVideoReady it keeps at most one reward load in flight.
     */
    private AtomicBoolean isRewardVideoLoading = new AtomicBoolean(false);
    /**
     * True only from onAdLoadSuccess until the next cleanupRewardVideoAd. ShowRewardVideoAd shows
     * at once only when this flag is set and rewardVideoAd is non-null.
     */
    private AtomicBoolean isRewardVideoReady = new AtomicBoolean(false);
    /**
     * Counts failed attempts in the current round. It is reset to 0 on success, after the last
     * attempt fails, and in onActivityResume.
     */
    private AtomicInteger rewardVideoLoadRetryCount = new AtomicInteger(0);
    /**
     * Replaced by every ShowRewardVideoAd call, so the shared interaction listener reports to
     * whichever caller showed most recently.
     */
    private UnityCallbackInterface rewardAdUnityCallback;

    /**
     * The full-screen fields below mirror the reward fields above and follow the same rules for
     * flags, counter and callback replacement.
     */
    private InterstitialAd fullScreenInterstitialAd;
    private AtomicBoolean isFullScreenAdLoading = new AtomicBoolean(false);
    private AtomicBoolean isFullScreenAdReady = new AtomicBoolean(false);
    private AtomicInteger fullScreenAdLoadRetryCount = new AtomicInteger(0);
    private UnityCallbackInterface fullScreenAdUnityCallback;
    /**
     * Shared listener passed to every reward showAd. Dismissal, show failure and skip each destroy
     * the used instance and preload a fresh one. Only show failure ("Fail_Show_" plus the SDK
     * message) and onReward ("Reward") report to Unity.
     */
    private RewardVideoAd.RewardVideoInteractionListener mRewardVideoInteractionListener = new RewardVideoAd.RewardVideoInteractionListener() {
        @Override
        public void onAdPresent() {
            Log.i(TAG_XIAOMI_SDK, "onAdPresent");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG_XIAOMI_SDK, "onAdClick");
        }

        @Override
        public void onAdDismissed() {
            Log.i(TAG_XIAOMI_SDK, "onAdDismissed");
            // Cleanup clears the ready flag before the preload runs. Without that,
            // preloadRewardVideoAd would still see the old ad as ready and return without loading
            // a new one.
            cleanupRewardVideoAd();
            preloadRewardVideoAd();
        }

        @Override
        public void onAdFailed(String message) {
            Log.i(TAG_XIAOMI_SDK, "onAdFailed");
            if (rewardAdUnityCallback != null) {
                rewardAdUnityCallback.OnCommonProxySyncResult("Fail_Show_" + message);
            }
            cleanupRewardVideoAd();
            preloadRewardVideoAd();
        }

        @Override
        public void onVideoStart() {
            Log.i(TAG_XIAOMI_SDK, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.i(TAG_XIAOMI_SDK, "onVideoPause");
        }

        @Override
        public void onVideoSkip() {
            Log.i(TAG_XIAOMI_SDK, "onVideoSkip");
            cleanupRewardVideoAd();
            preloadRewardVideoAd();
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG_XIAOMI_SDK, "onVideoComplete");
        }

        @Override
        public void onPicAdEnd() {
            Log.i(TAG_XIAOMI_SDK, "onPicAdEnd");
        }

        @Override
        public void onReward() {
            Log.i(TAG_XIAOMI_SDK, "onReward");

            GameLog.i(TAG_XIAOMI_SDK, "RewardVideo: onAdReward  ");
            if (rewardAdUnityCallback != null) {
                rewardAdUnityCallback.OnCommonProxySyncResult("Reward");
            }
        }
    };
    /**
     * Shared listener for the interstitial. Closing reports "Close", and both closing and a render
     * failure then replace the instance with a freshly loaded one.
     */
    private InterstitialAd.InterstitialAdInteractionListener mInterstitialAdInteractionListener = new InterstitialAd.InterstitialAdInteractionListener() {
        @Override
        public void onAdClick() {
            Log.e(TAG_XIAOMI_SDK, "onAdClick");
        }

        @Override
        public void onAdShow() {
            Log.e(TAG_XIAOMI_SDK, "onAdShow");
        }

        @Override
        public void onAdClosed() {
            Log.e(TAG_XIAOMI_SDK, "onAdClosed");
            if (fullScreenAdUnityCallback != null) {
                fullScreenAdUnityCallback.OnCommonProxySyncResult("Close");
            }
            cleanupFullScreenAd();
            preloadFullScreenAd();
        }

        @Override
        public void onRenderFail(int code, String msg) {
            Log.e(TAG_XIAOMI_SDK, "onRenderFail");
            // Reported like a reward show failure; the instance is dropped and a new one loads.
            if (fullScreenAdUnityCallback != null) {
                fullScreenAdUnityCallback.OnCommonProxySyncResult("Fail_Show_" + msg);
            }
            cleanupFullScreenAd();
            preloadFullScreenAd();
        }

        @Override
        public void onVideoStart() {
            Log.e(TAG_XIAOMI_SDK, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.e(TAG_XIAOMI_SDK, "onVideoPause");
        }

        @Override
        public void onVideoResume() {
            Log.e(TAG_XIAOMI_SDK, "onVideoResume");
        }

        @Override
        public void onVideoEnd() {
            Log.e(TAG_XIAOMI_SDK, "onVideoEnd");
        }
    };
    /**
     * With a limit of 3, a round makes at most three attempts. The first two failures raise the
     * count to 1 and 2, and each schedules a retry. The third failure makes it 3, which is not
     * below the limit, so the round ends and the count goes back to 0.
     */
    private static final int MAX_LOAD_RETRIES = 3;
    /**
     * Ten seconds between attempts, which is longer than the 5000 ms on-demand wait in the Show
     * methods. A retry scheduled by a failure during that wait cannot finish before the wait ends.
     */
    private static final long RETRY_DELAY_MS = 10000;


    private AdSDK() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The unsynchronized check keeps later calls lock-free. The second check inside the lock stops
     * two threads that both saw null from creating two instances.
     */
    public static AdSDK GetInstance() {
        if (instance == null) {
            synchronized (AdSDK.class) {
                if (instance == null) {
                    instance = new AdSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Reads channel.json through StringAssist and copies rewardId and fullId into GlobalStatic.
     * optString yields an empty string for a missing key, and the preloads treat that as no id.
     * Any exception, such as malformed JSON, is logged and leaves the ids unchanged.
     */
    public void initAdId() {
        try {
            String jsonString = StringAssist.getString(BaseApplication.mApplication, "channel.json");
            JSONObject channelObject = new JSONObject(jsonString);

            // 解析 JSON 并初始化广告 ID
            GlobalStatic.AD_REWARDVIDEO_ID = channelObject.optString("rewardId");
            GlobalStatic.AD_FULLSCREEN_ID = channelObject.optString("fullId");
            GameLog.d("XiaoMiADsdk", "AD_REWARDVIDEO_ID: " + GlobalStatic.AD_REWARDVIDEO_ID + ", AD_FULLSCREEN_ID: " + GlobalStatic.AD_FULLSCREEN_ID);


        } catch (Exception e) {
            GameLog.e("XiaoMiADsdk", "Error initializing Ad IDs: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Keeps the application context rather than the given one, so the singleton holds no activity.
     * A null context reports "Fail_ContextNull" and skips SDK initialization. Otherwise the
     * callback later gets "Success" or "Fail_Init_" plus the error code.
     */
    public void Init(Context context, UnityCallbackInterface initCallback) {
        if (context == null) {
            GameLog.e(TAG_XIAOMI_SDK, "Context cannot be null for Init.");
            if (initCallback != null) initCallback.OnCommonProxySyncResult("Fail_ContextNull");
            return;
        }
        this.appContext = context.getApplicationContext();
        MimoSdk.init(context, new MimoSdk.InitCallback() {
            @Override
            public void success() {
                GameLog.i(TAG_XIAOMI_SDK, "MiMoNewSdk init success.");
                if (initCallback != null) initCallback.OnCommonProxySyncResult("Success");
                // Preloads start only after SDK init succeeds. On failure nothing loads until
                // onActivityResume or a Show call tries again.
                preloadRewardVideoAd();
                preloadFullScreenAd();
            }

            @Override
            public void fail(int errorCode, String message) {
                GameLog.e(TAG_XIAOMI_SDK, "MiMoNewSdk init failed, errorCode: " + errorCode);
                if (initCallback != null)
                    initCallback.OnCommonProxySyncResult("Fail_Init_" + errorCode);
            }
        });
        GameLog.i(TAG_XIAOMI_SDK, "Initializing MiMoNewSdk...");
    }


    /**
     * Starts a reward video load unless one is already ready or loading. Nothing is reported to
     * Unity; the outcome shows only in the flags, which ShowRewardVideoAd and
     * isRewardVideoAvailable read.
     */
    private void preloadRewardVideoAd() {
        if (appContext == null || GlobalStatic.AD_REWARDVIDEO_ID == null || GlobalStatic.AD_REWARDVIDEO_ID.isEmpty()) {
            GameLog.w(TAG_XIAOMI_SDK, "Cannot preload RewardVideo: context or adUnitId is null/empty.");
            return;
        }
        if (isRewardVideoReady.get() || isRewardVideoLoading.get()) {
            GameLog.i(TAG_XIAOMI_SDK, "RewardVideo is already ready or loading.");
            return;
        }

        // The earlier check is only a quick exit; the compareAndSet here is the real guard. If two
        // calls both pass that check before either runnable runs, the second runnable finds
        // loading already set and returns.
        mainHandler.post(() -> {
            if (!isRewardVideoLoading.compareAndSet(false, true)) {
                return;
            }

            GameLog.i(TAG_XIAOMI_SDK, "Loading RewardVideo Ad, attempt: " + (rewardVideoLoadRetryCount.get() + 1));
            ADParams adParams = new ADParams.Builder()
                    .setUpId(GlobalStatic.AD_REWARDVIDEO_ID)
                    .build();

            // The field is replaced before loading because Show methods and cleanup act on the
            // field, so it must point at the instance whose listener will set the ready flag.
            rewardVideoAd = new RewardVideoAd();
            rewardVideoAd.loadAd(adParams, new RewardVideoAd.RewardVideoLoadListener() {
                @Override
                public void onAdRequestSuccess() {
                    Log.i(TAG_XIAOMI_SDK, "onAdRequestSuccess");
                }

                @Override
                public void onAdLoadSuccess() {
                    Log.i(TAG_XIAOMI_SDK, "onAdLoadSuccess");
                    // Ready is set before loading is cleared, so there is no moment when both
                    // flags read false and a concurrent preload could start a second load.
                    isRewardVideoReady.set(true);
                    isRewardVideoLoading.set(false);
                    // Resetting on success gives the next round, after this ad is used, all three
                    // attempts.
                    rewardVideoLoadRetryCount.set(0);
                }

                @Override
                public void onAdLoadFailed(int errorCode, String errorMsg) {
                    Log.e(TAG_XIAOMI_SDK, "onAdLoadFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                    // Loading must be cleared before the retry is scheduled, or the delayed
                    // preload would see "loading" and return without retrying. The failed
                    // instance is destroyed before the retry makes a new one.
                    isRewardVideoLoading.set(false);
                    cleanupRewardVideoAd();
                    // incrementAndGet counts this failure before the comparison; MAX_LOAD_RETRIES
                    // shows the trace.
                    if (rewardVideoLoadRetryCount.incrementAndGet() < MAX_LOAD_RETRIES) {
                        GameLog.i(TAG_XIAOMI_SDK, "Retrying RewardVideo Ad load in " + RETRY_DELAY_MS + "ms");
                        mainHandler.postDelayed(() -> preloadRewardVideoAd(), RETRY_DELAY_MS);
                    } else {
                        GameLog.e(TAG_XIAOMI_SDK, "Max retries reached for RewardVideo Ad load.");
                        // Resetting here lets a later preload, from a dismissal, onActivityResume
                        // or a Show call, begin a fresh round of three attempts.
                        rewardVideoLoadRetryCount.set(0);
                    }
                }
            });
        });
    }

    /**
     * Shows the reward video if it is loaded. Otherwise it shows a loading dialog, starts a load
     * and checks once after 5000 ms. A null activity reports "Fail_ActivityNull", a failed
     * on-demand load reports "Fail", and a shown ad reports through the interaction listener.
     */
    public void ShowRewardVideoAd(Activity activity, UnityCallbackInterface callback) {
        this.rewardAdUnityCallback = callback;

        if (activity == null) {
            GameLog.e(TAG_XIAOMI_SDK, "Activity cannot be null for ShowRewardVideoAd.");
            if (rewardAdUnityCallback != null)
                rewardAdUnityCallback.OnCommonProxySyncResult("Fail_ActivityNull");
            return;
        }

        if (rewardVideoAd != null && isRewardVideoReady.get()) {
            GameLog.i(TAG_XIAOMI_SDK, "Showing RewardVideo Ad.");
            // Closes any dialog left over from an on-demand wait before the ad appears.
            CommonTool.GetInstance().closeLoadingDialog();
            // Download and install events from the ad only go to the log.
            rewardVideoAd.setDownloadListener(new RewardVideoAd.RewardVideoDownloadListener() {
                @Override
                public void onDownloadStarted() {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadStarted");
                }

                @Override
                public void onDownloadPaused() {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadPaused");
                }

                @Override
                public void onDownloadFailed(int errorCode) {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadFailed, errorCode = " + errorCode);
                }

                @Override
                public void onDownloadFinished() {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadFinished");
                }

                @Override
                public void onDownloadProgressUpdated(int progress) {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadProgressUpdated " + progress + "%");
                }

                @Override
                public void onInstallFailed(int errorCode) {
                    Log.e(TAG_XIAOMI_SDK, "onInstallFailed, errorCode = " + errorCode);
                }

                @Override
                public void onInstallStart() {
                    Log.e(TAG_XIAOMI_SDK, "onInstallStart");
                }

                @Override
                public void onInstallSuccess() {
                    Log.e(TAG_XIAOMI_SDK, "onInstallSuccess");
                }

                @Override
                public void onDownloadCancel() {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadCancel");
                }
            });
            // Because the show is posted, the instance and activity are checked again when it
            // runs. If a cleanup happened or the activity began finishing in between, the caller
            // gets "Fail_Show_AdNullOrActivityFinishing" instead of a call on a missing ad.
            mainHandler.post(() -> {
                if (rewardVideoAd != null && activity != null && !activity.isFinishing()) {
                    rewardVideoAd.showAd(activity, mRewardVideoInteractionListener);
                } else {
                    GameLog.w(TAG_XIAOMI_SDK, "Cannot show RewardVideo: ad instance null or activity finishing.");
                    if (rewardAdUnityCallback != null)
                        rewardAdUnityCallback.OnCommonProxySyncResult("Fail_Show_AdNullOrActivityFinishing");
                }
            });
        } else {
            GameLog.w(TAG_XIAOMI_SDK, "RewardVideo Ad not ready. Attempting to load now...");
            CommonTool.GetInstance().showLoadingDialog("加载广告中...", activity);
            preloadRewardVideoAd();
            // After 5000 ms the dialog closes. If the load finished, the method calls itself, and
            // that call takes the ready branch, so it recurses at most once. If not, "Fail" is
            // reported, but a load still running or retrying carries on and stays available for
            // later calls.
            mainHandler.postDelayed(() -> {
                CommonTool.GetInstance().closeLoadingDialog();
                if (isRewardVideoReady.get() && rewardVideoAd != null) {
                    ShowRewardVideoAd(activity, callback);
                } else {
                    GameLog.e(TAG_XIAOMI_SDK, "Failed to load RewardVideo Ad on demand.");
                    if (rewardAdUnityCallback != null)
                        rewardAdUnityCallback.OnCommonProxySyncResult("Fail");
                }
            }, 5000);
        }
    }

    /**
     * Reports "true" or "false" from the ready flag through OnCommonProxyResult rather than the
     * Sync method used for show results. A null callback makes it do nothing.
     */
    public void isRewardVideoAvailable(UnityCallbackInterface callback) {
        if (callback != null) {
            callback.OnCommonProxyResult(String.valueOf(isRewardVideoReady.get()));
        }
    }

    /**
     * Clears the ready flag first, then destroys and drops the instance; with no instance, only
     * the flag changes. Load failure and the listener paths share it, so it leaves the loading
     * flag alone.
     */
    private void cleanupRewardVideoAd() {
        isRewardVideoReady.set(false);
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
            GameLog.i(TAG_XIAOMI_SDK, "RewardVideo Ad destroyed.");
        }
    }

    // --- FullScreenAd (InterstitialAd) 逻辑 ---
    private void preloadFullScreenAd() {
        // Follows the same flow as preloadRewardVideoAd, using the full-screen id, flags and
        // counter, including the compareAndSet guard inside the posted runnable.
        if (appContext == null || GlobalStatic.AD_FULLSCREEN_ID == null || GlobalStatic.AD_FULLSCREEN_ID.isEmpty()) {
            GameLog.w(TAG_XIAOMI_SDK, "Cannot preload FullScreenAd: context or adUnitId is null/empty.");
            return;
        }
        if (isFullScreenAdReady.get() || isFullScreenAdLoading.get()) {
            GameLog.i(TAG_XIAOMI_SDK, "FullScreenAd is already ready or loading.");
            return;
        }

        mainHandler.post(() -> {
            if (!isFullScreenAdLoading.compareAndSet(false, true)) {
                return;
            }

            GameLog.i(TAG_XIAOMI_SDK, "Loading FullScreen Ad, attempt: " + (fullScreenAdLoadRetryCount.get() + 1));
            ADParams adParams = new ADParams.Builder()
                    .setUpId(GlobalStatic.AD_FULLSCREEN_ID)
                    .build();

            fullScreenInterstitialAd = new InterstitialAd();
            fullScreenInterstitialAd.loadAd(adParams, new InterstitialAd.InterstitialAdLoadListener() {

                @Override
                public void onAdLoadSuccess() {
                    // As in the reward load, ready is set before loading is cleared so the two
                    // flags never both read false mid-update.
                    isFullScreenAdReady.set(true);
                    isFullScreenAdLoading.set(false);
                    fullScreenAdLoadRetryCount.set(0);
                }

                @Override
                public void onAdRequestSuccess() {
                    Log.d(TAG_XIAOMI_SDK, "onAdRequestSuccess");
                }

                @Override
                public void onAdLoadFailed(int errorCode, String errorMsg) {
                    GameLog.e(TAG_XIAOMI_SDK, "FullScreen Ad load error: " + errorMsg);
                    // Loading is cleared first so the delayed retry is not rejected as already
                    // loading. The failed instance is destroyed, as for the reward video.
                    isFullScreenAdLoading.set(false);
                    cleanupFullScreenAd();
                    if (fullScreenAdLoadRetryCount.incrementAndGet() < MAX_LOAD_RETRIES) {
                        GameLog.i(TAG_XIAOMI_SDK, "Retrying FullScreen Ad load in " + RETRY_DELAY_MS + "ms");
                        mainHandler.postDelayed(() -> preloadFullScreenAd(), RETRY_DELAY_MS);
                    } else {
                        GameLog.e(TAG_XIAOMI_SDK, "Max retries reached for FullScreen Ad load.");
                        fullScreenAdLoadRetryCount.set(0);
                    }
                }
            });
        });
    }

    /**
     * Follows the same flow as ShowRewardVideoAd. Here an on-demand load that is still not ready
     * after the wait reports "Fail_NotReady".
     */
    public void ShowFullScreenAd(Activity activity, String adId, UnityCallbackInterface callback) {
        this.fullScreenAdUnityCallback = callback;
        if (activity == null) {
            GameLog.e(TAG_XIAOMI_SDK, "Activity cannot be null for ShowFullScreenAd.");
            if (fullScreenAdUnityCallback != null)
                fullScreenAdUnityCallback.OnCommonProxySyncResult("Fail_ActivityNull");
            return;
        }

        if (fullScreenInterstitialAd != null && isFullScreenAdReady.get()) {
            GameLog.i(TAG_XIAOMI_SDK, "Showing FullScreen Ad.");
            CommonTool.GetInstance().closeLoadingDialog();

            fullScreenInterstitialAd.setDownloadListener(new InterstitialAd.InterstitialDownloadListener() {
                public void onDownloadStarted() {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadStarted");
                }

                public void onDownloadPaused() {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadPaused");
                }

                public void onDownloadFailed(int errorCode) {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadFailed, errorCode = " + errorCode);
                }

                public void onDownloadFinished() {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadFinished");
                }

                public void onDownloadProgressUpdated(int progress) {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadProgressUpdated " + progress + "%");

                }

                public void onInstallFailed(int errorCode) {
                    Log.e(TAG_XIAOMI_SDK, "onInstallFailed, errorCode = " + errorCode);
                }

                public void onInstallStart() {
                    Log.e(TAG_XIAOMI_SDK, "onInstallStart");
                }

                public void onInstallSuccess() {
                    Log.e(TAG_XIAOMI_SDK, "onInstallSuccess");
                }

                public void onDownloadCancel() {
                    Log.e(TAG_XIAOMI_SDK, "onDownloadCancel");
                }
            });
            // Rechecks the instance and activity when the posted show runs, for the same reason as
            // the reward show.
            mainHandler.post(() -> {
                if (fullScreenInterstitialAd != null && activity != null && !activity.isFinishing()) {
                    fullScreenInterstitialAd.showAd(activity, mInterstitialAdInteractionListener);
                } else {
                    GameLog.w(TAG_XIAOMI_SDK, "Cannot show FullScreenAd: ad instance null or activity finishing.");
                    if (fullScreenAdUnityCallback != null)
                        fullScreenAdUnityCallback.OnCommonProxySyncResult("Fail_Show_AdNullOrActivityFinishing");
                }
            });
        } else {
            GameLog.w(TAG_XIAOMI_SDK, "FullScreen Ad not ready. Attempting to load now...");
            CommonTool.GetInstance().showLoadingDialog("加载广告中...", activity);
            preloadFullScreenAd();
            // Like the reward path, the delayed check calls the method again at most once, since
            // the second call only happens once the ad is ready.
            mainHandler.postDelayed(() -> {
                CommonTool.GetInstance().closeLoadingDialog();
                if (isFullScreenAdReady.get() && fullScreenInterstitialAd != null) {
                    ShowFullScreenAd(activity, adId, callback);
                } else {
                    GameLog.e(TAG_XIAOMI_SDK, "Failed to load FullScreen Ad on demand.");
                    if (fullScreenAdUnityCallback != null)
                        fullScreenAdUnityCallback.OnCommonProxySyncResult("Fail_NotReady");
                }
            }, 5000);
        }
    }

    /**
     * Reports "true" or "false" from the full-screen ready flag through OnCommonProxyResult; a
     * null callback makes it do nothing.
     */
    public void isFullScreenAdAvailable(UnityCallbackInterface callback) {
        if (callback != null) {
            callback.OnCommonProxyResult(String.valueOf(isFullScreenAdReady.get()));
        }
    }

    /**
     * Clears the ready flag before destroying, matching cleanupRewardVideoAd, so a preload right
     * after sees the slot as empty.
     */
    private void cleanupFullScreenAd() {
        isFullScreenAdReady.set(false);
        if (fullScreenInterstitialAd != null) {
            fullScreenInterstitialAd.destroy();
            fullScreenInterstitialAd = null;
            GameLog.i(TAG_XIAOMI_SDK, "FullScreen Ad destroyed.");
        }
    }


    /**
     * On resume, each ad type that is neither ready nor loading gets its retry counter reset and a
     * new preload. A round that ran out of attempts therefore starts over with three. Nothing
     * happens before Init has set the context.
     */
    public void onActivityResume(Activity activity) {
        if (appContext == null) return;
        if (!isRewardVideoReady.get() && !isRewardVideoLoading.get()) {
            GameLog.i(TAG_XIAOMI_SDK, "Attempting to preload RewardVideo onResume if not ready/loading.");
            rewardVideoLoadRetryCount.set(0);
            preloadRewardVideoAd();
        }
        if (!isFullScreenAdReady.get() && !isFullScreenAdLoading.get()) {
            GameLog.i(TAG_XIAOMI_SDK, "Attempting to preload FullScreenAd onResume if not ready/loading.");
            fullScreenAdLoadRetryCount.set(0);
            preloadFullScreenAd();
        }
    }

    public void onActivityDestroy() {

    }

    public void onActivityPause() {

    }

    /**
     * Destroys both instances through the cleanup methods, so both ready flags read false
     * afterwards and the availability checks report "false".
     */
    public void destroyAllAds() {
        cleanupRewardVideoAd();
        cleanupFullScreenAd();
        GameLog.i(TAG_XIAOMI_SDK, "All ads destroyed and resources released.");
    }
}
