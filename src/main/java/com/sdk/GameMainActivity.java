/*
 * Hosts the Unity game and wires its channel SDKs and ads. onCreate sets up the tools, runs SDK
 * init and then login on non-yingyongbao channels, and starts ads. It then starts either a
 * repeating interstitial (market_233) or a once-a-day timer ad. Every ad and dialog is started
 * through the main-thread handler by message code. The timer ad's pending state, time left and
 * start time are shared by onPause, onResume, scheduleTimerAdIfNeeded and the OPEN_TIMER_AD case,
 * so a background pause resumes the countdown instead of restarting it.
 */
package com.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bytedance.shadowhook.ShadowHook;
import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.helper.GameLog;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.base.utils.StringAssist;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.dialog.DlgSupport;
import com.ralrivia.tool.fragment.VoteFragment;
import com.ralrivia.tool.interfaces.OnAdListener;
import com.tencent.ysdk.api.YSDKApi;
import com.valtano.commontool.CommonTool;
import com.valtano.commontool.UnityCallbackInterface;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMainActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate; the handler cases, dialogs and check233 read it, so they see null if
     * reached before onCreate.
     */
    public static GameMainActivity myActivity;
    /**
     * Asked through isNewDay before the timer ad is queued, resumed or shown, and told through
     * saveShowState once the ad has been watched.
     */
    public static TimerManager timerManager ;
    /**
     * Values of Message.what for the handler below; OPEN_VOTE through SHOW_INTER each have a case,
     * OPEN_UNLOCK_MOD has none.
     */
    public static final int OPEN_VOTE = 1;
    public static final int OPEN_TIMER_AD = 2;
    public static final int EXIT_GAME = 3;
    public static final int OPEN_SUPPORT = 4;
    public static final int AUTO_INTER = 5;
    public static final int SHOW_INTER = 6;
    public static final int OPEN_UNLOCK_MOD = 7;//没用，只是用于跟unity接口对应
    /**
     * 10 * 60 * 1000 = 600000 ms. A pause measures what is left from this, or from the shorter
     * remaining time onResume posted in its place.
     */
    private static final long TIMER_AD_DELAY = 10 * 60 * 1000; // 10 minutes in milliseconds
    /**
     * True while an OPEN_TIMER_AD message is pending; it stops onResume from queueing a second one
     * and tells onPause there is time to save.
     */
    private boolean isTimerAdScheduled = false;
    /**
     * Zero means the next schedule uses the full delay; a positive value is what onResume posts
     * instead.
     */
    private long remainingTimeForAd = 0; // 记录剩余时间
    /**
     * Time the pending timer was posted or resumed; onPause subtracts it from now to get the
     * elapsed part.
     */
    private long timerAdStartTime = 0; // 记录计时器开始时间
    /**
     * Bound to the main looper, so code on any thread can post these codes and the dialogs still
     * open on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPEN_VOTE:

                    VoteFragment.startVote(myActivity);
                    break;
                case OPEN_TIMER_AD:
                    // This break also skips the reset below, so for market_233 isTimerAdScheduled
                    // keeps its value after delivery.
                    if (ChannelUtils.channelStr.equals("market_233")){
                        // 233渠道不弹定时广告
                        break;
                    }
                    // Checked again at delivery because the ad may have been watched after the
                    // message was posted; a watched day gets a toast instead.
                    if(timerManager.isNewDay("TimerAd", System.currentTimeMillis())) {
                        showTimerAd();
                    }
                    else {
                        Toast.makeText(myActivity, "感谢, 您今日已经观看广告", Toast.LENGTH_SHORT).show();
                        GameLog.d("AndroidCC", "TimerAd is played");
                    }

                    // Cleared once the message is consumed so that onResume may queue a fresh
                    // timer of the full delay.
                    isTimerAdScheduled = false;
                    remainingTimeForAd = 0;
                    break;
                case EXIT_GAME:
                    // Exit is handed to the SDK through CommonSync with no callback.
                    CommonTool.GetInstance().CommonSync("SDKExit", "", myActivity, null);
                    break;
                case OPEN_SUPPORT:
                    showSupport();
                    break;
                case AUTO_INTER:

                    showAd();

                    // Removing before re-posting keeps a single pending AUTO_INTER. This makes the
                    // interstitial repeat every 600000 ms until the activity is destroyed.
                    handler.removeMessages(AUTO_INTER);
                    handler.sendEmptyMessageDelayed(AUTO_INTER,10 * 60 * 1000);
                    break;
                case SHOW_INTER:
                    showAd();
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run first: Init sets ChannelUtils.channelStr, which UMengInit and every channel
        // check below read.
        MainTools.GetInstance().Init(this ,"Release");

        // Both callbacks are empty, so the "Success" that skipUpdate reports is dropped.
        MainTools.GetInstance().CheckUpdate(this, new UnityCallbackInterface() {
            @Override
            public void OnCommonProxyResult(String s) {

            }

            @Override
            public void OnCommonProxySyncResult(String s) {
            }
        });

        CommonTool.GetInstance().CommonWithOutCallBack("UMengInit", ChannelUtils.channelStr, this);
        // ShadowHook is set up before the native library is loaded.
        ShadowHook.init(new ShadowHook.ConfigBuilder()
                .setMode(ShadowHook.Mode.UNIQUE)
                .setDebuggable(false)
                .setRecordable(false).build());
        System.loadLibrary("ccplay");
        // myActivity and timerManager are set only here; the nested login callback and the handler
        // cases read them later.
        myActivity = this;
        timerManager = new TimerManager(this);

        // 只有非应用宝渠道才自动初始化SDK
        if (!ChannelUtils.channelStr.equals("market_yingyongbao")) {
            // Login is started from the init sync result, so it begins only after SDKInit reports
            // back; yingyongbao does neither here.
            CommonTool.GetInstance().CommonSync("SDKInit", "", this, new UnityCallbackInterface(){
                @Override
                public void OnCommonProxyResult(String message) {
                    GameLog.d("AndroidCC", "OnCommonProxyResult:" + message);
                }

                @Override
                public void OnCommonProxySyncResult(String message) {
                    LogUtils.d("AndroidCC", "OnCommonProxySyncResult:" + message);

                    CommonTool.GetInstance().CommonSync("SDKLogin", "", myActivity, new UnityCallbackInterface() {
                        @Override
                        public void OnCommonProxyResult(String s) {

                        }

                        @Override
                        public void OnCommonProxySyncResult(String s) {

                        }
                    });
                }
            });
        }
        CommonTool.GetInstance().CommonSync("ADInit", "", this, new UnityCallbackInterface(){
            @Override
            public void OnCommonProxyResult(String message) {
            }

            @Override
            public void OnCommonProxySyncResult(String message) {

            }
        });

        // market_233 gets a repeating interstitial, first after 10 minutes; other channels get the
        // once-a-day timer ad.
        if (ChannelUtils.channelStr.equals("market_233")){
            handler.removeMessages(AUTO_INTER);
            handler.sendEmptyMessageDelayed(AUTO_INTER, 1000 * 60 * 10);
        } else {
            // 只有233以外的渠道才启动10分钟定时器
            scheduleTimerAdIfNeeded();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameLog.e("MainActivity" ,"onDestroy");
        // Only AUTO_INTER is removed here; a pending OPEN_TIMER_AD is removed in onPause.
        handler.removeMessages(AUTO_INTER);

    }

    @Override
    protected void onPause() {
        super.onPause();
        GameLog.e("MainActivity" ,"onPause");
        // 当应用进入后台时，暂停计时器
        if(isTimerAdScheduled) {
            handler.removeMessages(OPEN_TIMER_AD);
            isTimerAdScheduled = false;
            // 计算剩余时间
            remainingTimeForAd = (remainingTimeForAd > 0 ? remainingTimeForAd : TIMER_AD_DELAY) - (System.currentTimeMillis() - timerAdStartTime);
            remainingTimeForAd = Math.max(0, remainingTimeForAd); // 确保不为负数
            GameLog.d("AndroidCC", "Timer paused. Remaining time: " + remainingTimeForAd + "ms");
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        GameLog.e("MainActivity" ,"onStart");

    }

    @Override
    protected void onStop() {
        super.onStop();
        GameLog.e("MainActivity", "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameLog.e("MainActivity", "onResume");
        // 当应用回到前台且当天还未看过广告时，恢复计时器
        if(!isTimerAdScheduled && timerManager.isNewDay("TimerAd", System.currentTimeMillis()) ){
            if (remainingTimeForAd > 0) {
                // 使用剩余时间
                handler.sendEmptyMessageDelayed(OPEN_TIMER_AD, remainingTimeForAd);
                GameLog.d("AndroidCC", "Timer resumed with remaining time: " + remainingTimeForAd + "ms");
            } else {
                // 剩余时间为0，使用完整延迟时间
                scheduleTimerAdIfNeeded();
            }
            // In the else branch these repeat what scheduleTimerAdIfNeeded just set; in the first
            // branch they restart the elapsed count from now.
            timerAdStartTime = System.currentTimeMillis(); // 记录新的开始时间
            isTimerAdScheduled = true;
        }
    }

    /**
     * Posts OPEN_TIMER_AD with the full 600000 ms delay and records the start time, but only if
     * TimerAd is not yet marked for the current day; otherwise no state changes.
     */
    private void scheduleTimerAdIfNeeded() {
        // 当天还没看过广告时，安排新的计时器
        if(timerManager.isNewDay("TimerAd", System.currentTimeMillis())) {
            handler.sendEmptyMessageDelayed(OPEN_TIMER_AD, TIMER_AD_DELAY);
            timerAdStartTime = System.currentTimeMillis();
            isTimerAdScheduled = true;
            GameLog.d("AndroidCC", "Timer ad scheduled for " + TIMER_AD_DELAY + "ms");
        }
    }

    /**
     * Used by AUTO_INTER and SHOW_INTER; both callbacks are empty, so a failed ad has no effect
     * here.
     */
    public void showAd(){
        ArchiveApplication.getIns().showAd(myActivity, new OnAdListener() {
            @Override
            public void onFail(boolean canContinue) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Reads fullId from the channel.json text; a parse error is rethrown unchecked, and a missing
     * key gives an empty id.
     */
    public void ShowInterAd(){
         //展示全屏视频广告
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(StringAssist.getString(BaseApplication.mApplication, "channel.json"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String fullId = jsonObject.optString("fullId");
        CommonTool.GetInstance().CommonSync("ShowFullVideo", fullId,
                GameMainActivity.this, new UnityCallbackInterface() {
                    @Override
                    public void OnCommonProxyResult(String message) {
                    }
                    @Override
                    public void OnCommonProxySyncResult(String message) {

                    }
                });
    }

    /**
     * Dismissal and the daily mark happen only in onSuccess; after onFail the dialog stays open.
     * The mark makes isNewDay false for the rest of the day, so neither OPEN_TIMER_AD nor onResume
     * offers the ad again.
     */
    public void showTimerAd() {
        DlgTimerAd ad = new DlgTimerAd(myActivity);
        ad.setSureClickListener(v -> {
            ArchiveApplication.getIns().showAd(myActivity, new OnAdListener() {
                @Override
                public void onFail(boolean canContinue) {

                }

                @Override
                public void onSuccess() {
                    ad.dismiss();
                    // 标记今天已经看过广告
                    timerManager.saveShowState("TimerAd", System.currentTimeMillis());

                }
            });
        });
        ad.show();
    }

    /**
     * Runs its work on the UI thread, so any thread may call it. The dialog closes on success and
     * on failure. Only success stores id as watched and then calls AdManager.unlockMods(id), in
     * that order.
     */
    public void showUnlockMod(int id) {
        GameMainActivity.myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DlgUnlockMod ad = new DlgUnlockMod(GameMainActivity.myActivity);
                ad.setSureClickListener(v -> {
                    ArchiveApplication.getIns().showAd(GameMainActivity.myActivity, new OnAdListener() {
                        @Override
                        public void onFail(boolean canContinue) {
                            ad.dismiss();
                        }

                        @Override
                        public void onSuccess() {
                            ad.dismiss();
                            //看完了广告，告知unity解锁
                            GameLog.w("MelonSandbox","unlockMods 0");

                            DlgUnlockMod.set_watched(""+id,"1");
                            GameLog.w("MelonSandbox","unlockMods 1");

                            AdManager.unlockMods(id);
                            GameLog.w("MelonSandbox","unlockMods 2");
                        }
                    });
                });
                ad.show();
            }
        });


    }

    /**
     * The sure button only dismisses the dialog.
     */
    private void showSupport() {
        DlgSupport dlgSupport = new DlgSupport(myActivity);
        dlgSupport.setSureClickListener(v->{
            dlgSupport.dismiss();
        });
        dlgSupport.show();
    }

    /**
     * Shows an ad only when open equals "store"; a null open throws from equals.
     */
    public static void check233(String open){
        if (open.equals("store")){
            ArchiveApplication.getIns().showAd(myActivity, new OnAdListener() {
                @Override
                public void onFail(boolean canContinue) {

                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 应用宝渠道把结果转交给YSDK处理登录回调
        if (ChannelUtils.channelStr.equals("market_yingyongbao")) {
            try {
                GameLog.d("AndroidCC", "requestCode:" + requestCode + " resultCode:" + resultCode);
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                GameLog.e("GameMainActivity", "Failed to call YSDKApi.onActivityResult via reflection");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and EXIT_GAME is queued 100 ms later instead of closing the activity;
        // other keys go to the Unity activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessageDelayed(EXIT_GAME, 100);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




}
