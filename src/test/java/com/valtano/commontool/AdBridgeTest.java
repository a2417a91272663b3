/*
 * Drives the ad bridge the way the game does, through CommonTool.CommonSync with "ADInit" and
 * "ShowFullVideo", and reads the results through StartupTest.callback. It first clears the loaded
 * ads so that a show must wait behind the loading dialog. It then plays the ad and checks the
 * "Close" result, and finally forces a render failure to check the "Fail_Show_" result and the
 * reload that follows.
 */
package com.valtano.commontool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.sdk.GameMainActivity;
import com.sdk.StartupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Host;

/** The ad bridge as the game drives it through CommonTool. */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {

    /** Init reports "Success"; an ad not loaded yet waits behind the loading dialog, then plays and reports "Close"; a render failure reports "Fail_Show_". */
    @Test
    public void fullScreenAdWaitsForItsLoadThenReportsClose() throws Exception {
        Host.server();
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        UnityCallbackInterface callback = StartupTest.callback(results);
        CommonTool.GetInstance().CommonSync("ADInit", "", game, callback);
        Host.idleFor(100);
        // With every ad cleared, the availability check answers "false" and the next show has to
        // wait for a load.
        AdSDK.GetInstance().destroyAllAds();
        AdSDK.GetInstance().isFullScreenAdAvailable(callback);
        assertEquals(Arrays.asList("Success", "false"), results);
        results.clear();

        // Started off the main thread and joined, as the game calls it; the dialog and the result
        // only come when the looper runs.
        Thread unity = new Thread(() -> CommonTool.GetInstance().CommonSync("ShowFullVideo", "", game, callback));
        unity.start();
        unity.join();
        Host.idleFor(100);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Host.texts(Host.root(loading)).contains("加载广告中..."));
        assertTrue(results.isEmpty());

        // Five seconds of looper time are enough for the ad to load and play, after which the
        // dialog is dismissed and "Close" is reported once.
        Host.idleFor(5000);
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList("Close"), results);

        // A show that fails to render is reported, and a new ad loads in its place.
        results.clear();
        Host.idleFor(100);
        // The message set here is appended to "Fail_Show_", and "true" from the next check shows
        // that a replacement ad has loaded.
        InterstitialAd.renderFailure = "no view";
        CommonTool.GetInstance().CommonSync("ShowFullVideo", "", game, callback);
        Host.idleFor(100);
        AdSDK.GetInstance().isFullScreenAdAvailable(callback);
        assertEquals(Arrays.asList("Fail_Show_no view", "true"), results);
    }
}
