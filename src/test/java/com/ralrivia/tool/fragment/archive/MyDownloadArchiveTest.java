/*
 * Downloads two items through their detail screens, then checks the my-downloads list on the
 * workshop home. It covers the list's order, a row's text, a row opening its detail, deleting one
 * row and deleting all after the confirm dialog, with the files on external storage checked
 * alongside. myDownloads does the shared setup and returns the home's decor view. tearDown calls
 * Workshop.forget after each test.
 */
package com.ralrivia.tool.fragment.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralrivia.tool.R;
import com.sdk.AdManager;
import com.sdk.GameMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import testsupport.Host;
import testsupport.Workshop;

/** "My downloads": what was downloaded, opened, deleted one by one or all at once. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadArchiveTest {

    @After
    public void tearDown() {
        Workshop.forget();
    }


    /** Downloads a mod (id 1) and a save (id 3) from their detail screens, then opens the workshop's "my" page. */
    private static View myDownloads(GameMainActivity game) {
        for (String id : new String[] {"1", "3"}) {
            ArchiveDetailFragment.startArchiveDetailActivity(game, id, 0);
            // Workshop.next builds the detail activity that the previous call started from the
            // game.
            View detail = Workshop.next(game).get().getWindow().getDecorView();
            View down = detail.findViewById(R.id.fragment_archive_detail_bottom_down);
            // Waits until the download button is displayed before clicking it.
            Host.waitFor(down::isShown);
            down.performClick();
            // After the download the same button shows the delete label, which Host.texts returns
            // with a trailing " |".
            assertTrue(Host.waitFor(() -> Host.texts(down).equals("删除 |")));
        }
        AdManager.post_show_store(0);
        Activity shop = Workshop.next(game).get();
        View root = shop.getWindow().getDecorView();
        Workshop.view(root, R.id.fragment_home_my).performClick();
        Host.idleFor(1000);
        // Exactly two rows must be listed, one per download above.
        assertTrue(Host.waitFor(() -> Workshop.views(root, R.id.layout_download_archive_item_name).size() == 2));
        return root;
    }

    /** My downloads lists both, newest first; a row opens its detail; its delete button removes it. */
    @Test
    public void listsDownloadsAndDeletesOne() {
        GameMainActivity game = Host.game();
        // The save with id 3 is expected at this path under the external Saves folder. Its
        // existence and later removal are what the test checks on disk.
        File save = new File(game.getExternalFilesDir("Saves"), "Tower.melsave");
        View root = myDownloads(game);
        assertTrue(save.exists());
        View row = Workshop.row(root, R.id.layout_download_archive_item_name, "高塔存档");
        // The row shows name, size and the delete label, in that order.
        assertEquals("高塔存档 | 33B | 删除 |", Host.texts(row));
        // The mod is second because it was downloaded first and the list puts the newest on top.
        assertEquals("喷气背包", Host.texts(Workshop.views(root, R.id.layout_download_archive_item_name).get(1)).replace(" |", ""));

        row.performClick();
        // The row's context is the hosting activity, so the detail intent is read from that
        // activity's shadow.
        Intent detail = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        assertEquals("3", detail.getStringExtra("map_id"));

        row.findViewById(R.id.layout_download_archive_item_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlg_sure).performClick();
        assertTrue(Host.waitFor(() -> Workshop.views(root, R.id.layout_download_archive_item_name).size() == 1));
        // Deleting the row also removes the file on disk, not just the list entry.
        assertFalse(save.exists());
    }

    /** Delete all, after its confirmation, removes every downloaded mod and save. */
    @Test
    public void deleteAllRemovesEveryDownload() {
        GameMainActivity game = Host.game();
        View root = myDownloads(game);
        Workshop.view(root, R.id.fragment_my_download_delete_all).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's texts in order are title, message, cancel and confirm.
        assertEquals("提示 | 确定清空所有已下载的模组吗？ | 取消 | 删除 |", Host.texts(Host.root(confirm)));
        confirm.findViewById(R.id.dlg_sure).performClick();
        assertTrue(Host.waitFor(() -> Workshop.views(root, R.id.layout_download_archive_item_name).isEmpty()));
        // Delete all must empty both the Mods and the Saves folder.
        assertEquals(0, game.getExternalFilesDir("Mods").listFiles().length);
        assertEquals(0, game.getExternalFilesDir("Saves").listFiles().length);
    }
}
