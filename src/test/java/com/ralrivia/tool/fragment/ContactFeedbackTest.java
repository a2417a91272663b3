/*
 * Drives the workshop home's contact and feedback forms end to end against the Host server, then
 * checks the rows the server stored and the toasts shown. openHome brings the home up through the
 * game's store call. fill types into an EditText. pickPhoto walks the photo picker that the
 * feedback page launches and serves it a single image through a registered media provider. start
 * turns a captured intent into a running activity, and WebViewTest reuses it. Each test counts the
 * server's rows before submitting and waits for exactly one more, so rows left by earlier tests do
 * not disturb it.
 */
package com.ralrivia.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ralrivia.base.fragment.community.ChoicePhotoFragment;
import com.ralrivia.tool.R;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.sdk.AdManager;
import com.sdk.GameMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import testsupport.Host;
import testsupport.Workshop;

/** The home's contact and feedback pages. */
@RunWith(RobolectricTestRunner.class)
public class ContactFeedbackTest {

    @Before
    public void setUp() {
        // Called before any screen opens, so the server is in place when the home's first requests
        // go out.
        Host.server();
    }

    /** An empty name toasts; the details then reach the server and are kept for the next form. */
    @Test
    public void contactReachesServer() {
        Activity home = openHome();
        home.findViewById(R.id.fragment_home_contract).performClick();
        // Gives the contact page time to attach, so its fields can be found by id.
        Host.idleFor(500);
        fill(home, R.id.fragment_contact_name, ""); // an earlier form may have filled it
        home.findViewById(R.id.fragment_contact_commit).performClick();
        Host.idleFor(100);
        // The empty-name case runs first. The commit must stop at this toast, so the row count
        // taken below is not affected by it.
        assertEquals(home.getString(R.string.toast_contact_name_empty), ShadowToast.getTextOfLatestToast());

        fill(home, R.id.fragment_contact_name, "小明");
        fill(home, R.id.fragment_contact_qq, "12345");
        fill(home, R.id.fragment_contact_phone, "13800000000");
        // The new row is expected at index before. For example, with 2 rows already stored it is
        // read with getJSONObject(2), which assumes the server appends rows.
        int before = Host.server().rows("contacts").size();
        Host.idleFor(1000); // past the 500 ms double-tap filter
        home.findViewById(R.id.fragment_contact_commit).performClick();
        // waitFor polls until the request has landed, because the commit is sent asynchronously.
        assertTrue(Host.waitFor(() -> Host.server().rows("contacts").size() == before + 1));
        JSONObject row = Host.server().rows("contacts").getJSONObject(before);
        assertEquals("小明", row.getString("realName"));
        assertEquals("12345", row.getString("qq"));
        assertTrue(Host.waitFor(() -> home.getString(R.string.toast_contact_commit_success).equals(ShadowToast.getTextOfLatestToast())));
        // The phone is read back from ConfigHelper, not from the row, because that copy is what
        // the form reads next time.
        assertEquals("13800000000", ConfigHelper.getIns().getContact().phone);
    }

    /** Feedback with a picked picture: the picture is uploaded first and the server keeps both. */
    @Test
    public void feedbackWithPictureReachesServer() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.fragment_home_feedback).performClick();
        Host.idleFor(500);
        home.findViewById(R.id.fragment_feedback_pick_pic).performClick();
        // The 3 is checked against the max_count the feedback page put into the picker's intent.
        pickPhoto(home, 3);

        fill(home, R.id.fragment_feedback_content, "地图加载太慢了，希望优化");
        fill(home, R.id.fragment_feedback_name, "小红");
        fill(home, R.id.fragment_feedback_qq, "54321");
        int before = Host.server().rows("feedback").size();
        Host.idleFor(1000); // past the 500 ms double-tap filter
        home.findViewById(R.id.fragment_feedback_commit).performClick();
        assertTrue(Host.waitFor(() -> Host.server().rows("feedback").size() == before + 1));
        JSONObject row = Host.server().rows("feedback").getJSONObject(before);
        assertEquals("地图加载太慢了，希望优化", row.getString("content"));
        // A picUrl under the server's /files/ path shows that the picture was uploaded and its
        // returned URL was sent with the feedback.
        assertTrue(row.getString("picUrl").startsWith(Host.server().baseUrl() + "/files/"));
        assertTrue(Host.waitFor(() -> home.getString(R.string.toast_feedback_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    static Activity openHome() {
        // The startup requests land first, as they do before a player opens the workshop.
        GameMainActivity game = Host.game();
        // The 0 argument is passed through as is. The store call makes the game start the workshop
        // activity, and Workshop.next builds it.
        AdManager.post_show_store(0);
        return Workshop.next(game).get();
    }

    static Activity start(Intent intent) {
        // A null intent means no activity was started. The test fails here rather than with a
        // NullPointerException below.
        assertNotNull(intent);
        try {
            // setup() takes the activity through create, start and resume. The checked
            // ClassNotFoundException is wrapped so that callers need no throws clause.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The picker opened from the screen lists the device's one image (a stand-in media store); it is ticked and confirmed. */
    static void pickPhoto(Activity from, int maxCount) throws Exception {
        // This consumes the intent that the pick button started, so it must be the next started
        // activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ChoicePhotoFragment.class.getName(), intent.getStringExtra("fragment_class"));
        assertEquals(maxCount, intent.getBundleExtra("fragment_args").getInt("max_count"));
        File shot = File.createTempFile("shot", ".png");
        // A real file must exist at the path the cursor returns, because the picker is given that
        // path.
        Files.write(shot.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // The single row has one value. MatrixCursor.addRow rejects a row whose length
                // differs from the column count, so the picker's query must ask for exactly one
                // column. The row is returned whatever the uri or selection.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[] {shot.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // Registering under MediaStore.AUTHORITY sends the picker's resolver queries to this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Without this grant the picker would stop at the permission request instead of listing
        // images.
        shadowOf(from.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity picker = start(intent);
        RecyclerView list = picker.findViewById(com.ralrivia.base.R.id.base_recycler);
        // Exactly one row must appear, the file written above.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        picker.findViewById(com.ralrivia.base.R.id.base_choice_photo_sure).performClick();
        // Confirming the selection finishes the picker.
        assertTrue(picker.isFinishing());
    }

    /**
     * The id must name an EditText; any other view makes the cast throw.
     */
    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
