/*
 * Checks the daily vote screen that the game opens through AdManager.post_show_vote. The first
 * open lists two choices. Tapping one closes the screen and raises the server's voteTotal for the
 * game's package by one. A second open shows a countdown instead of the vote layout. open starts
 * the screen from the intent the game fires, and activityClass turns that intent's component name
 * into a class.
 */
package com.ralrivia.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivia.tool.R;
import com.sdk.AdManager;
import com.sdk.GameMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

/** The game's daily vote. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    @Before
    public void setUp() {
        Host.server();
    }

    /** A tap plays the ad and votes; the server counts it, and the second open that day shows the countdown. */
    @Test
    public void voteIsCountedThenCountdownShows() {
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // The count is read first, per package, so votes left on the server by other tests do not
        // matter.
        int before = Host.server().vote(game.getPackageName()).getIntValue("voteTotal");
        Activity vote = open(game);
        ViewGroup content = vote.findViewById(R.id.fragment_vote_content);
        // The two choices are loaded asynchronously; the first child is the one tapped.
        assertTrue(Host.waitFor(() -> content.getChildCount() == 2));
        content.getChildAt(0).performClick();
        assertTrue(Host.waitFor(vote::isFinishing));
        assertEquals(before + 1, Host.server().vote(game.getPackageName()).getIntValue("voteTotal"));

        Activity again = open(game);
        // Gives the second screen time to learn that today's vote is used and switch layouts.
        Host.idleFor(1500);
        assertEquals(View.VISIBLE, again.findViewById(R.id.fragment_vote_next).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.fragment_vote_layout).getVisibility());
        // The countdown must show exactly two digits in each of hours, minutes and seconds.
        assertTrue(((TextView) again.findViewById(R.id.fragment_vote_next_time)).getText().toString()
                .matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    private static Activity open(Activity game) {
        AdManager.post_show_vote(0);
        // The idle lets the game start the vote activity before its intent is read. With no
        // started activity, getNextStartedActivity returns null and activityClass fails.
        Host.idleFor(200);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(started), started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The cast is unchecked. A class that is not an Activity would fail only later, in
            // buildActivity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
