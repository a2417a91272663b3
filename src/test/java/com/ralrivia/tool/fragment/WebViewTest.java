/*
 * Opens a page through WebViewFragment.startWeb from a plain GameMainActivity, then checks the
 * title text and the URL the WebView was told to load. Robolectric's WebView shadow records the
 * loaded URL rather than fetching the page. ContactFeedbackTest.start builds the activity from the
 * captured intent.
 */
package com.ralrivia.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ralrivia.base.bean.request.HttpConstants;
import com.ralrivia.tool.R;
import com.sdk.GameMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

/** A web page in the app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Before
    public void setUp() {
        Host.server();
    }

    /** startWeb shows the given title and loads the server's page. */
    @Test
    public void startWebLoadsPage() {
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        WebViewFragment.startWeb(game, "活动说明", HttpConstants.getCampaignUrl());
        Activity page = ContactFeedbackTest.start(shadowOf(game).getNextStartedActivity());
        // Lets the fragment attach and call loadUrl before the shadow is read.
        Host.idleFor(500);
        WebView web = page.findViewById(R.id.layout_webview);
        assertEquals(HttpConstants.getCampaignUrl(), shadowOf(web).getLastLoadedUrl());
        // Host.texts collects every text in the window, so the title only has to appear somewhere.
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("活动说明"));
    }
}
