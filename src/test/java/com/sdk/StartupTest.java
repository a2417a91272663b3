/*
 * Covers start-up from the splash to the game host: consent on JkzgActivity, the SDKs and the
 * startup data that GameMainActivity stores in MyApplication's preferences, the update check
 * against the stored minimum version, ArchiveApplication's ad and hand-back callbacks, and the
 * getters that MainTools offers the game. setUp starts the shared server, because the host fetches
 * its startup answers from it. The callback helper at the end turns a UnityCallbackInterface into
 * a list of result strings, and AdBridgeTest uses it too.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.config.ConfigBean;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.OnAdListener;
import com.sdk.delegate.ArchiveDelegateListener;
import com.studio27.MelonPlayground.interfaces.OnUpdateResultListener;
import com.studio27.MelonPlayground.observer.CheckUpdateObserver;
import com.valtano.commontool.AdSDK;
import com.valtano.commontool.UnityCallbackInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Host;

/** The splash and consent, the game host's start, the update check, the startup data and the game's getters. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() {
        Host.server();
    }

    /** The channel is known before the splash; consent needs the tick, is stored, and opens the game host. */
    @Test
    public void splashAsksConsentThenOpensTheGame() {
        // The channel must already be known before any activity is built.
        assertEquals("market_tgguanwang", ChannelUtils.channelStr);
        Activity splash = Robolectric.buildActivity(JkzgActivity.class).setup().get();
        // The consent dialog appears only after the splash's three seconds of looper time.
        Host.idleFor(3000);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        // Confirming without the tick only toasts the tip; the dialog stays open and "accept"
        // stays unset.
        privacy.findViewById(R.id.dlg_sure).performClick();
        assertEquals(splash.getString(R.string.dlg_privacy_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isShowing());
        assertFalse(MyApplication.sharedPreferences.getBoolean("accept", false));

        privacy.findViewById(R.id.dlg_privacy_agreement_check).performClick();
        privacy.findViewById(R.id.dlg_sure).performClick();
        Host.idleFor(100);
        assertTrue(MyApplication.sharedPreferences.getBoolean("accept", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A stored consent goes straight on to the game after the splash, without a dialog; a splash closed before then opens nothing. */
    @Test
    public void storedConsentSkipsTheDialog() {
        MyApplication.editor.putBoolean("accept", true).apply();
        Activity splash = Robolectric.buildActivity(JkzgActivity.class).setup().get();
        Host.idleFor(3000);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(GameMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // This splash is destroyed before its three seconds pass, so when the time runs out it
        // must start nothing.
        Activity closed = Robolectric.buildActivity(JkzgActivity.class).setup().pause().stop().destroy().get();
        Host.idleFor(3000);
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }

    /** The game host starts its SDKs and the ad stand-in, and the startup answers land in the preferences. */
    @Test
    public void gameHostStartsAndStoresStartupData() {
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        assertSame(game, GameMainActivity.myActivity);
        assertNotNull(GameMainActivity.timerManager);
        List<String> available = new ArrayList<>();
        assertTrue(Host.waitFor(() -> {
            // Asked again on every poll, because the reward video loads in the background; each
            // answer is added to the list.
            AdSDK.GetInstance().isRewardVideoAvailable(callback(available));
            return available.contains("true");
        }));
        // All of these keys come from separate startup requests, so the test waits until the last
        // of them is stored.
        assertTrue(Host.waitFor(() -> MyApplication.sharedPreferences.getAll().keySet().containsAll(Arrays.asList(
                "GLOBAL_CONFIG", "CONFIG", "POSITION_IMG", "CATEGORY_CONFIG_0", "CATEGORY_CONFIG_1", "CATEGORY_CONFIG_2",
                "CACHE_ACTIVITY", "SEARCH_WORD_DESC_0", "SEARCH_WORD_DEFAULT_AUTHOR_2", "REJECT_REASON"))));
        assertEquals("夏日建造大赛", JSON.parseObject(MyApplication.sharedPreferences.getString("CACHE_ACTIVITY", "")).getString("title"));
        // The configured change count of 3 is the one GameCallsTest relies on for its
        // interstitial.
        assertEquals(3, ConfigHelper.getIns().openAd4changeItemNum());
        assertTrue(MyApplication.sharedPreferences.getString("CATEGORY_CONFIG_1", "").contains("冒险"));

        // The search words again (as at the next start of the host): each default list still holds its one word.
        List<String> defaults = Arrays.asList("SEARCH_WORD_DEFAULT_DESC_0", "SEARCH_WORD_DEFAULT_DESC_1", "SEARCH_WORD_DEFAULT_DESC_2");
        // The removal is applied before initNetData runs again, so that the waitFor below sees the
        // keys written anew.
        defaults.forEach(MyApplication.editor::remove);
        MyApplication.editor.apply();
        ConfigHelper.getIns().initNetData();
        assertTrue(Host.waitFor(() -> MyApplication.sharedPreferences.getAll().keySet().containsAll(defaults)));
        for (String key : defaults) {
            // The key is passed as the message, so a failure names the list that does not hold
            // exactly one word.
            assertEquals(key, 1, JSON.parseArray(MyApplication.sharedPreferences.getString(key, "")).size());
        }
    }

    /** An app below the stored config's minVersionCode is sent to the update and the game hears nothing; else "Success". */
    @Test
    public void updateCheckFollowsTheMinimumVersion() {
        List<String> results = new ArrayList<>();
        List<String> outcomes = new ArrayList<>();
        CheckUpdateObserver.getIns().addListener(new OnUpdateResultListener() {
            @Override
            public void startUpdate() {
                outcomes.add("start");
            }

            @Override
            public void skipUpdate() {
                outcomes.add("skip");
            }
        });
        ConfigBean config = new ConfigBean();
        // One above the installed version code forces the update: the listener hears "start" and
        // the game's callback receives nothing.
        config.minVersionCode = ArchiveApplication.getIns().getVersionCode() + 1;
        ConfigHelper.getIns().save(config);
        MainTools.GetInstance().CheckUpdate(ArchiveApplication.getIns(), callback(results));
        assertEquals(Arrays.asList("start"), outcomes);
        assertEquals(Arrays.asList(), results);

        // Equal to the version code, the check passes: the listener adds "skip" and the game
        // receives "Success".
        config.minVersionCode--;
        ConfigHelper.getIns().save(config);
        MainTools.GetInstance().CheckUpdate(ArchiveApplication.getIns(), callback(results));
        assertEquals(Arrays.asList("start", "skip"), outcomes);
        assertEquals(Arrays.asList("Success"), results);
    }

    /** The running app's listener plays a reward ad and hands the changed files to the game when the shop closes. */
    @Test
    public void delegateListenerPlaysAdsAndHandsFilesBack() {
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        assertSame(game, ArchiveApplication.getIns().getMainActivity());
        // A one-element array so that the anonymous listener can set the flag.
        boolean[] rewarded = new boolean[1];
        ArchiveApplication.getIns().showAd(game, new OnAdListener() {
            @Override
            public void onFail(boolean timeOut) {
            }

            @Override
            public void onSuccess() {
                rewarded[0] = true;
            }
        });
        assertTrue(Host.waitFor(() -> rewarded[0]));

        List<String> handed = new ArrayList<>();
        // The list keeps the order of the hand-back, so the use must come before the delete in the
        // expected result.
        ArchiveDelegateListener.getInstance().setCallback((result, files) -> handed.addAll(files));
        ArchiveApplication.getIns().onArchiveUseSuccess(Arrays.asList("/Mods/a.melmod"));
        ArchiveApplication.getIns().onArchiveDeleteSuccess(Arrays.asList("/Maps/b"));
        // Nothing is handed over until the shop finishes; both lists then arrive together.
        ArchiveApplication.getIns().onShopFinish();
        assertEquals(Arrays.asList("/Mods/a.melmod", "/Maps/b"), handed);
    }

    /** The getters the game reads. */
    @Test
    public void gameGettersReadChannelFile() {
        MainTools tools = MainTools.GetInstance();
        assertEquals("market_tgguanwang", tools.Getchanels(ArchiveApplication.getIns()));
        assertEquals("market_tgguanwang", tools.getChannelString());
        // With no context given, the reward id still comes back, and it is the same one the ad
        // side prints when it plays.
        assertEquals("00000000000000000000000000000001", tools.GetRewardId(null));
        assertFalse(MainTools.GetOaid(ArchiveApplication.getIns()).isEmpty());
        tools.Init(ArchiveApplication.getIns(), "Release");
        // Once Init has run, GetOaid2 gives the same value as GetOaid.
        assertEquals(MainTools.GetOaid(ArchiveApplication.getIns()), MainTools.GetOaid2());
    }

    /**
     * Sync and async results go into the same list, so a test sees them in the order they arrived.
     */
    public static UnityCallbackInterface callback(List<String> into) {
        return new UnityCallbackInterface() {
            @Override
            public void OnCommonProxyResult(String s) {
                into.add(s);
            }

            @Override
            public void OnCommonProxySyncResult(String s) {
                into.add(s);
            }
        };
    }
}
