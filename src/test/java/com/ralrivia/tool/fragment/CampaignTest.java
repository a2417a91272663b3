/*
 * Robolectric tests of the campaign page. One test opens the page from home and checks the view
 * counter, the loaded URL, the JavaScript bridge and the hand-off to the upload screen; the other
 * opens it from the game and submits an entry. Both use ContactFeedbackTest helpers to open home,
 * to start activities from recorded intents and to pick a photo.
 */
package com.ralrivia.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrivia.base.bean.request.HttpConstants;
import com.ralrivia.tool.R;
import com.ralrivia.tool.fragment.archive.UploadFragment;
import com.ralrivia.tool.utils.js.MPlayJs;
import com.sdk.GameMainActivity;
import com.sdk.MainTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;

/** The campaign page and its entries. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    @Before
    public void setUp() {
        Host.server();
    }

    /** The home's entry opens the campaign page with its bridge, counts the view, and offers the upload screen. */
    @Test
    public void homeEntryOpensCampaignPage() {
        Activity home = ContactFeedbackTest.openHome();
        // The count is read before the click so the test can wait for exactly one increment.
        int views = Host.server().campaign("1").getIntValue("browseCount");
        home.findViewById(R.id.fragment_home_activity).performClick();
        // The page is started by hand from the intent that home recorded, because Robolectric only
        // records the intent and does not launch it.
        Activity page = ContactFeedbackTest.start(shadowOf(home).getNextStartedActivity());
        assertTrue(Host.waitFor(() -> Host.server().campaign("1").getIntValue("browseCount") == views + 1));
        WebView web = page.findViewById(R.id.layout_webview);
        // The page loads the bare campaign URL from HttpConstants, so the title checked below can
        // only come through the bridge.
        assertEquals(HttpConstants.getCampaignUrl(), shadowOf(web).getLastLoadedUrl());
        // The bridge is looked up under the name the page's script uses.
        MPlayJs bridge = (MPlayJs) shadowOf(web).getJavascriptInterface("MPlayActivityJs");
        assertEquals("夏日建造大赛", JSON.parseObject(bridge.getCampaignInfo()).getString("title"));

        page.findViewById(R.id.toolbar_right).performClick();
        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(UploadFragment.class.getName(), upload.getStringExtra("fragment_class"));
        assertEquals("1", upload.getStringExtra("map_id"));
        // Opening the upload screen also finishes the campaign page.
        assertTrue(page.isFinishing());
    }

    /** A campaign the game opens that takes entries: a submission with a screenshot reaches the server. */
    @Test
    public void gameCampaignTakesSubmission() throws Exception {
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        JSONObject campaign = Host.server().campaign("1");
        // With hasDisplayActivity set to 2, the toolbar button opens the submission dialog instead
        // of the upload screen.
        campaign.put("hasDisplayActivity", 2);
        MainTools.GetInstance().OpenActivity(game, campaign.toJSONString());
        Activity page = ContactFeedbackTest.start(shadowOf(game).getNextStartedActivity());
        // Lets the page finish its start-up work before the toolbar is tapped.
        Host.idleFor(500);
        page.findViewById(R.id.toolbar_right).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());

        dlg.findViewById(R.id.dlg_submission_screenshot_add).performClick();
        // Picks one photo through the helper; the screenshot row then becomes visible.
        ContactFeedbackTest.pickPhoto(page, 1);
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.dlg_submission_screenshot_layout).getVisibility());

        dlg.findViewById(R.id.dlg_submission_submit).performClick();
        Host.idleFor(100);
        // Submitting without a video URL only shows the hint toast and keeps the dialog open.
        assertEquals(page.getString(R.string.dlg_submission_url_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) dlg.findViewById(R.id.dlg_submission_url)).setText("https://video.example/v/1");
        ((EditText) dlg.findViewById(R.id.dlg_submission_qq)).setText("10001");
        int before = Host.server().rows("submissions").size();
        Host.idleFor(1000); // past the 500 ms double-tap filter
        dlg.findViewById(R.id.dlg_submission_submit).performClick();
        assertTrue(Host.waitFor(() -> !dlg.isShowing()));
        JSONObject row = Host.server().rows("submissions").getJSONObject(before);
        assertEquals("https://video.example/v/1", row.getString("videoUrl"));
        // The screenshot URL points into the server's /files/ area, which shows the picked photo
        // was uploaded.
        assertTrue(row.getString("screenShotUrl").startsWith(Host.server().baseUrl() + "/files/"));
        assertEquals(page.getString(R.string.toast_submission_submit_suc), ShadowToast.getTextOfLatestToast());
        // A successful submission closes the dialog but leaves the page open.
        assertFalse(page.isFinishing());
    }
}
