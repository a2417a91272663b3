/*
 * Drives the calls the game makes into AdManager against a running GameMainActivity, and checks
 * what they do through printed lines, dialogs, toasts, files and the clipboard. setUp starts the
 * shared server and swaps System.out for a buffer so the printed lines can be matched. It then
 * builds the activity and waits until GLOBAL_CONFIG is stored, because several calls read their
 * thresholds and texts from it. Each test moves the main looper's clock with Host.idleFor or polls
 * with Host.waitFor, and tearDown puts System.out back.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.tool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import testsupport.Host;

/** The calls the game makes into the host: ads, the timed ad, mod unlocking, support, news, toasts and exit. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /** What the ad stand-in and the native stand-in print (both print on System.out). */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real System.out, saved before the swap so that tearDown can restore it; without it,
     * everything printed after this class would keep going into this buffer.
     */
    private PrintStream original;
    /**
     * Kept so that tests can drive pause and resume on the same activity they play in.
     */
    private ActivityController<GameMainActivity> host;
    private GameMainActivity game;

    @Before
    public void setUp() {
        Host.server();
        original = System.out;
        // Autoflush makes each println, including those from other threads, reach the buffer
        // without an explicit flush.
        System.setOut(new PrintStream(printed, true));
        host = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = host.get();
        // Calls such as the interstitial count and the news copy text depend on the global config,
        // so no test may start before it is stored.
        Host.waitFor(() -> MyApplication.sharedPreferences.contains("GLOBAL_CONFIG"));
    }

    @After
    public void tearDown() {
        System.setOut(original);
    }

    private boolean printedLine(String line) {
        // The newline is appended so that a wanted line such as give_reward(3) does not also match
        // a longer one such as give_reward(30).
        return Host.waitFor(() -> printed.toString().contains(line + "\n"));
    }

    /** A reward video asked for from the game's thread plays, and its reward reaches the game library. */
    @Test
    public void rewardVideoGivesTheGameItsReward() throws Exception {
        // The call is made on a separate thread and joined, as it would be from the game's own
        // thread; its result is posted back and only appears once printedLine idles the main
        // looper.
        Thread unity = new Thread(() -> AdManager.post_show_video(3));
        unity.start();
        unity.join();
        assertTrue(printedLine("ccplay: give_reward(3)"));
        assertTrue(printed.toString().contains("reward video 00000000000000000000000000000001 plays"));
    }

    /** A change of item type shows the interstitial on every N-th call, N from the global config (3). */
    @Test
    public void interstitialOnEveryThirdItemChange() {
        // The counter is static and outlives a test, so it is zeroed here; with the configured N
        // of 3, calls one and two show nothing even after a second of looper time, and only call
        // three does.
        AdManager.itemTypeClickNum = 0;
        AdManager.post_show_inter(5);
        AdManager.post_show_inter(5);
        Host.idleFor(1000);
        assertFalse(printed.toString().contains("interstitial"));
        AdManager.post_show_inter(5);
        assertTrue(printedLine("Mimo stand-in: interstitial 00000000000000000000000000000002 plays"));
    }

    /** After ten minutes the timed ad asks; a watched ad marks today, and a second ask that day only thanks. */
    @Test
    public void timedAdOnceADay() {
        // Ten minutes of looper time with no pause is the full delay before the timed ad asks.
        Host.idleFor(10 * 60 * 1000);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DlgTimerAd && ask.isShowing());
        // The close button is hidden, so the ask can only be answered through its buttons.
        assertEquals(View.GONE, ask.findViewById(com.studio27.MelonPlayground.R.id.dlg_close).getVisibility());
        ask.findViewById(R.id.dlg_sure).performClick();
        assertTrue(Host.waitFor(() -> !ask.isShowing()));
        // isNewDay returning false for "TimerAd" shows that the watched ad recorded today.
        assertFalse(GameMainActivity.timerManager.isNewDay("TimerAd", System.currentTimeMillis()));

        ChannelUtils.channelStr = "";
        AdManager.post_show_timerAd(0);
        Host.idleFor(200);
        // The same dialog instance shows that the second ask built no new dialog and only toasted.
        assertSame(ask, ShadowDialog.getLatestDialog());
        assertEquals("感谢, 您今日已经观看广告", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The time played before each pause counts: two pauses after 4 minutes each leave 2 minutes to the ask; once it
     * is declined, the next ask comes a full delay after the return (the host's clock is the looper's).
     */
    @Test
    @Config(instrumentedPackages = "com.sdk.GameMainActivity")
    public void timedAdCountsThePlayBeforeEachPause() {
        // Play is counted across pauses: 4 + 4 minutes before the two pauses, plus 2 minutes after
        // them, make the 10 minutes that bring the ask.
        for (int i = 0; i < 2; i++) {
            Host.idleFor(4 * 60 * 1000);
            host.pause().resume();
        }
        Host.idleFor(2 * 60 * 1000);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DlgTimerAd);
        ask.cancel();
        // After a decline and a return, the count starts again: 9 minutes is not enough, and the
        // further minute that follows reaches 10 and brings a new dialog.
        host.pause().resume();
        Host.idleFor(9 * 60 * 1000);
        assertSame(ask, ShadowDialog.getLatestDialog());
        Host.idleFor(60 * 1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DlgTimerAd && ShadowDialog.getLatestDialog() != ask);
    }

    /** A locked mod asks for an ad, is written to mod_data.dat and unlocked; the next time it unlocks at once. */
    @Test
    public void modUnlocksAfterAdThenDirectly() {
        // The first unlock of mod 7 must open DlgUnlockMod instead of unlocking at once.
        AdManager.post_show_unlockMod(7);
        Host.idleFor(100);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DlgUnlockMod && ask.isShowing());
        ask.findViewById(R.id.dlg_sure).performClick();
        assertTrue(printedLine("ccplay: unlockMods(7)"));
        assertTrue(new File(game.getFilesDir(), "mod_data.dat").exists());

        // Clearing the buffer makes the exact match below prove that the second call printed
        // nothing but the unlock.
        printed.reset();
        AdManager.post_show_unlockMod(7);
        assertEquals("ccplay: unlockMods(7)\n", printed.toString());
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    /** The support dialog links both agreements; a link opens its text. */
    @Test
    public void supportShowsBothAgreements() throws Exception {
        AdManager.post_support(1);
        Host.idleFor(200);
        Dialog support = ShadowDialog.getLatestDialog();
        TextView agreement = support.findViewById(R.id.dlg_support_agreement);
        assertEquals("《用户协议》\n\n《隐私政策》", agreement.getText().toString());
        Spanned text = (Spanned) agreement.getText();
        // Span lookup over the first character picks the link of the first agreement, whose click
        // must open a separate notice dialog.
        text.getSpans(0, 1, ClickableSpan.class)[0].onClick(agreement);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotSame(support, notice);
        assertTrue(Host.texts(Host.root(notice)).contains("欢迎使用本应用。"));
    }

    /** Each account's copy text from the global config goes to the clipboard, and its alert is toasted. */
    @Test
    public void newsCopiesTheAccount() {
        AdManager.post_news(3);
        Host.idleFor(100);
        // The copy text comes from the global config loaded in setUp.
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("workshop_bili", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("B站号已复制", ShadowToast.getTextOfLatestToast());
    }

    /** The game's toast. */
    @Test
    public void gameToast() {
        AdManager.post_show_toast(2);
        assertEquals("教程重置成功", ShadowToast.getTextOfLatestToast());
    }

    /** Back does not finish by itself; the SDK exit that follows ends the game host. */
    @Test
    public void backKeyExitsThroughTheSdk() {
        // true means the activity consumed Back; it must not finish by itself until the exit it
        // triggers runs on the looper.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.isFinishing());
        Host.idleFor(100);
        assertTrue(game.isFinishing());
        // ShadowProcess records the kill instead of ending the JVM, so the test can assert it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
