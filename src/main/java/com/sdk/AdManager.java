/*
 * Static entry points decide whether to show ads, dialogs or the workshop store, based mostly on
 * ChannelUtils.channelStr. Some act at once on GameMainActivity.myActivity; others post a message
 * to its handler with a delay. Click counters and last-show timestamps are static fields shared by
 * every call, and they throttle interstitials by count or by a 70 second gap. The store callback
 * groups workshop file names by extension and hands them to native refresh methods. Rewards and
 * mod unlocks go back through native methods too.
 */
package com.sdk;

import android.widget.Toast;

import com.ralrivia.base.helper.GameLog;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.OnAdListener;
import com.valtano.commontool.ShopInterface;

import java.util.List;

public class AdManager {
    /**
     * Counts type 4 calls and is never reset, so the interstitial frequency applies across the
     * whole session.
     */
    public static int clickNum = 0;
    /**
     * Counts type 5 calls, compared against ArchiveApplication.openAd4changeItemNum().
     */
    public static int itemTypeClickNum = 0;
    /**
     * Timestamp in milliseconds shared by types 1 and 3, so a show under one type also delays the
     * other.
     */
    public static long lastShowInterTime = 0;
    public static long lastShowMenuTime = 0;
    public static long lastShowStoreTime = 0;

    /**
     * The reward is granted only from onSuccess; onFail ignores isLoaded and grants nothing.
     */
    public static void post_show_video(int rewardId) {
        ArchiveApplication.getIns().showAd(GameMainActivity.myActivity, new OnAdListener() {
            @Override
            public void onFail(boolean isLoaded) {
            }

            @Override
            public void onSuccess() {
                give_reward(rewardId);
            }
        });
    }

    //插屏广告
    public static void post_show_inter(int type) {
        // Type 1: with an empty channel and hideAd() true, an interstitial is shown at most once
        // per 70 000 ms and the method returns. Example: a show at 0 s blocks a call at 60 s,
        // while a call at 71 s shows and resets the timestamp.
        if (type == 1) {
            if (ChannelUtils.channelStr.equals("") && ArchiveApplication.hideAd()) {
                if (System.currentTimeMillis() - lastShowInterTime > 70 * 1000) {
                    GameMainActivity.myActivity.ShowInterAd();
                    lastShowInterTime = System.currentTimeMillis();
                }
                return;
            }
            if (ChannelUtils.channelStr.equals("market_vivo")) {
                GameLog.d("AndroidCC", "vivo渠道不弹广告:" + ArchiveApplication.hideVivoAd());
                // On the vivo channel, a true hideVivoAd() ends type 1 here; otherwise the flow
                // falls through to the generic show below.
                if (ArchiveApplication.hideVivoAd()) {
                    return;
                }
            }
            // The empty branch means these two channels never get a type 1 interstitial.
            if (ChannelUtils.channelStr.equals("market_233") || ChannelUtils.channelStr.equals("market_oppo")) {

            } else {
                GameMainActivity.myActivity.ShowInterAd();
            }
        }
        // Type 3 follows type 1 without the vivo check.
        if (type == 3) {
            if (ChannelUtils.channelStr.equals("") && ArchiveApplication.hideAd()) {
                if (System.currentTimeMillis() - lastShowInterTime > 70 * 1000) {
                    GameMainActivity.myActivity.ShowInterAd();
                    lastShowInterTime = System.currentTimeMillis();
                }
                return;
            }
            if (ChannelUtils.channelStr.equals("market_233") || ChannelUtils.channelStr.equals("market_oppo")) {

            } else {
                GameMainActivity.myActivity.ShowInterAd();
            }
        }
        if (type == 4) {
            //插屏广告（点击广告）
            int num = ConfigHelper.getIns().getInterstitialAdFrequency();
            // A frequency of 0 turns type 4 off and returns before counting, so the modulo below
            // never divides by zero.
            if (num == 0) {
                return;
            }
            clickNum++;
            // Example with num = 3: the 3rd, 6th and 9th calls show an interstitial.
            if (clickNum > 0 && clickNum % num == 0) {
                GameMainActivity.myActivity.ShowInterAd();
            }
        }
        // Type 2 acts only on market_233, throttled by its own 70 second timestamp.
        if (type == 2) {
            if (ChannelUtils.channelStr.equals("market_233")) {
                if (System.currentTimeMillis() - lastShowMenuTime > 70 * 1000) {
                    GameMainActivity.myActivity.ShowInterAd();
                    lastShowMenuTime = System.currentTimeMillis();
                }
            }
        }
        if (type == 5) {
            itemTypeClickNum++;
            // The counter goes up before the check. Example: if openAd4changeItemNum() returns 4,
            // every fourth type 5 call shows an ad.
            if (itemTypeClickNum % ArchiveApplication.openAd4changeItemNum() == 0) {
                GameMainActivity.myActivity.ShowInterAd();
            }
        }
    }

    //展示定时广告
    public static void post_show_timerAd(int time) {
        // A named channel shows the ad directly; an empty channel posts OPEN_TIMER_AD to the
        // activity handler 100 ms later.
        if (!ChannelUtils.channelStr.equals("")) {
            GameMainActivity.myActivity.showAd();
        } else {
            GameMainActivity.myActivity.handler.sendEmptyMessageDelayed(GameMainActivity.OPEN_TIMER_AD, 100);
        }
    }

    //显示投票
    public static void post_show_vote(int time) {
        GameMainActivity.myActivity.handler.sendEmptyMessageDelayed(GameMainActivity.OPEN_VOTE, 100);
    }

    public static void post_show_unlockMod(int modId) {
        GameLog.d("AndroidCC", "post_show_unlockMod:" + modId);
        // Mod ids are keyed as their decimal string. An id already marked watched is unlocked
        // natively without showing the dialog.
        if (DlgUnlockMod.get_watched("" + modId)) {
            unlockMods(modId);
            return;
        }
        GameMainActivity.myActivity.showUnlockMod(modId);
    }

    public static void post_show_toast(int type) {
        if (type == 1) {
            Toast.makeText(GameMainActivity.myActivity, "", Toast.LENGTH_SHORT).show();
        }
        if (type == 2) {
            Toast.makeText(GameMainActivity.myActivity, "教程重置成功", Toast.LENGTH_SHORT).show();
        }
    }

    public static void post_news(int type) {
        // Types other than 1 to 3 do nothing.
        if (type == 1)
            ConfigHelper.getIns().copyAndToast("douyin");
        else if (type == 2)
            ConfigHelper.getIns().copyAndToast("kuaishou");
        else if (type == 3)
            ConfigHelper.getIns().copyAndToast("bili");
    }

    public static void post_support(int type) {
        GameMainActivity.myActivity.handler.sendEmptyMessageDelayed(GameMainActivity.OPEN_SUPPORT, 100);
    }

    public static void post_exit_game(int type) {
        GameMainActivity.myActivity.handler.sendEmptyMessageDelayed(GameMainActivity.EXIT_GAME, 100);
    }

    public static void post_show_store(int type) {
        // On market_233 the store opens first, and an interstitial is posted 1500 ms later at most
        // once per 70 seconds; the other channels only open the store.
        if (ChannelUtils.channelStr.equals("market_233")) {
            showStore();
            if (System.currentTimeMillis() - lastShowStoreTime > 70 * 1000) {
                GameMainActivity.myActivity.handler.sendEmptyMessageDelayed(GameMainActivity.SHOW_INTER, 1500);
                lastShowStoreTime = System.currentTimeMillis();
            }
        } else {
            showStore();
        }
    }

    public static void showStore() {
        MainTools.GetInstance().OpenWorkShopWithNoData(GameMainActivity.myActivity, new ShopInterface() {
            @Override
            public void OnShopSync(String sRes, List<String> arrRes) {
                // Each name is checked separately by suffix and joined with ";" inside its group,
                // and names with other extensions are dropped. Example: ["a.melmod", "b.melsave",
                // "c.melmod"] gives mods "a.melmod;c.melmod" and saves "b.melsave".
                StringBuilder melSaves = new StringBuilder();
                StringBuilder melMods = new StringBuilder();
                StringBuilder melMaps = new StringBuilder();
                StringBuilder melWorlds = new StringBuilder();
                for (int i = 0; i < arrRes.size(); i++) {
                    String f = arrRes.get(i);
                    if (f.endsWith(".melmod")) {
                        if (melMods.length() > 0) melMods.append(";");
                        melMods.append(f);
                    }
                    if (f.endsWith(".melworld")) {
                        if (melWorlds.length() > 0) melWorlds.append(";");
                        melWorlds.append(f);
                    }
                    if (f.endsWith(".melsave")) {
                        if (melSaves.length() > 0) melSaves.append(";");
                        melSaves.append(f);
                    }
                    if (f.endsWith(".melmap")) {
                        if (melMaps.length() > 0) melMaps.append(";");
                        melMaps.append(f);
                    }
                }
                // Each refresh runs only for a non-empty group, so native code never receives an
                // empty list.
                if (melMods.length() > 0) {
                    refreshMods(sRes, melMods.toString());
                }
                if (melSaves.length() > 0) {
                    refreshSaves(sRes, melSaves.toString());
                }
                if (melMaps.length() > 0) {
                    refreshMaps(sRes, melMaps.toString());
                }
                if (melWorlds.length() > 0) {
                    refreshWorlds(sRes, melWorlds.toString());
                }
            }
        });
    }

    /**
     * Native callbacks: give_reward runs after a successful video, unlockMods for a mod that was
     * already watched, and the refresh methods from showStore with the workshop result and a
     * semicolon-joined list.
     */
    static public native void give_reward(int reward_id);

    static public native void unlockMods(int mod_id);

    static public native void refreshMods(String sWorkshop, String sMods);

    static public native void refreshSaves(String sWorkshop, String sSaves);

    static public native void refreshMaps(String sWorkshop, String sMaps);

    static public native void refreshWorlds(String sWorkshop, String sWorlds);
}
