/*
 * Exercises downloading, praising, deleting and clearing workshop modules under Robolectric,
 * reaching the shop through AdManager.post_show_store and the detail through
 * ArchiveDetailFragment, and checking each result on disk, on screen and on the server. Each test
 * starts the game with Host.game and follows started activities with Workshop.next; tearDown calls
 * Workshop.forget after every test. The post helper calls the server's insert and admin routes
 * directly to create and approve a module whose file cannot be served.
 */
package com.ralrivia.tool.helper.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.fragment.archive.ArchiveDetailFragment;
import com.sdk.AdManager;
import com.sdk.GameMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import testsupport.Host;
import testsupport.Workshop;

/** Download and apply, praise, delete and clear, from the workshop's list and detail screens. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveActionTest {

    @After
    public void tearDown() {
        Workshop.forget();
    }


    /**
     * The Maps folder under external storage, by a fixed package path rather than the app's own
     * files directory.
     */
    private static File mapsDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.studio27.MelonPlayground/files/Maps");
    }

    /**
     * Opens the detail for this id and category and waits for its download button to show; the
     * wait's outcome is not asserted, so callers rely on their own checks.
     */
    private static View detail(GameMainActivity game, String id, int category) {
        ArchiveDetailFragment.startArchiveDetailActivity(game, id, category);
        View detail = Workshop.next(game).get().getWindow().getDecorView();
        Host.waitFor(() -> detail.findViewById(R.id.fragment_archive_detail_bottom_down).isShown());
        return detail;
    }

    /** From a list row: the ad plays once, the mod lands in the game's Mods folder and the row offers delete. */
    @Test
    public void listRowDownloadsModIntoMods() throws Exception {
        GameMainActivity game = Host.game();
        // Count before the download; it must rise by exactly one once the download is reported.
        int downloads = Host.server().module("1").getIntValue("downloadTotal");
        AdManager.post_show_store(0);
        View shop = Workshop.next(game).get().getWindow().getDecorView();
        View row = Workshop.row(shop, R.id.fragment_archive_item_name, "喷气背包");
        row.findViewById(R.id.fragment_archive_item_download).performClick();

        File mod = new File(game.getExternalFilesDir("Mods"), "Jetpack.melmod");
        assertTrue(Host.waitFor(mod::exists));
        Host.idleFor(500);
        // The installed file must match the stub file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/Jetpack.melmod")), Files.readAllBytes(mod.toPath()));
        // After installing, the row's download button reads as delete.
        assertEquals("删除 |", Host.texts(row.findViewById(R.id.fragment_archive_item_download)));
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitFor(() -> Host.server().module("1").getIntValue("downloadTotal") == downloads + 1));
    }

    /** From the detail: a map unpacks into Maps; delete, after its confirmation, removes it and the download. */
    @Test
    public void detailDownloadsMapThenDeletesIt() {
        GameMainActivity game = Host.game();
        View detail = detail(game, "6", 1);
        View down = detail.findViewById(R.id.fragment_archive_detail_bottom_down);
        assertEquals("下载地图 |", Host.texts(down));
        down.performClick();

        File map = new File(mapsDir(), "Harbor.melmap");
        // Both the file and the button label are waited for, since the label changes only after
        // the unpack.
        assertTrue(Host.waitFor(() -> map.exists() && Host.texts(down).equals("删除 |")));
        // The downloaded archive, the only file in Download at this point; delete must remove it
        // along with the map.
        File download = new File(ArchiveApplication.getIns().getExternalFilesDir(null), "Download").listFiles()[0];

        Host.idleFor(1000);
        down.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // texts joins the dialog's visible texts with " | ", title first and buttons last.
        assertEquals("提示 | 确定删除该地图吗？ | 取消 | 删除 |", Host.texts(Host.root(confirm)));
        confirm.findViewById(R.id.dlg_sure).performClick();
        assertTrue(Host.waitFor(() -> !map.exists() && Host.texts(down).equals("下载地图 |")));
        assertFalse(download.exists());
    }

    /** Praise from a list row raises the count on the server, the row and the detail; a second tap does nothing. */
    @Test
    public void praiseCountsOnce() {
        GameMainActivity game = Host.game();
        int likes = Host.server().module("1").getIntValue("likesTotal");
        AdManager.post_show_store(0);
        View shop = Workshop.next(game).get().getWindow().getDecorView();
        View praise = Workshop.row(shop, R.id.fragment_archive_item_name, "喷气背包").findViewById(R.id.fragment_archive_item_praise);
        assertFalse(praise.isSelected());
        praise.performClick();
        // The selection flips only once the server answers.
        assertTrue(Host.waitFor(praise::isSelected));
        assertEquals(likes + 1 + " |", Host.texts(praise));
        assertEquals(likes + 1, Host.server().module("1").getIntValue("likesTotal"));

        // The detail reads the same state the row set: selected, with the raised count.
        View detailPraise = detail(game, "1", 0).findViewById(R.id.fragment_archive_detail_praise);
        assertTrue(detailPraise.isSelected());
        assertEquals(likes + 1 + " |", Host.texts(detailPraise));
        detailPraise.performClick();
        Host.idleFor(1000);
        praise.performClick();
        // A condition that never holds makes the wait run its full length, giving any request from
        // the two extra taps time to reach the server before the count is read.
        Host.waitFor(() -> false);
        assertEquals(likes + 1, Host.server().module("1").getIntValue("likesTotal"));
    }

    /** Clear removes every installed map. */
    @Test
    public void clearEmptiesMaps() {
        GameMainActivity game = Host.game();
        View detail = detail(game, "6", 1);
        detail.findViewById(R.id.fragment_archive_detail_bottom_down).performClick();
        // Installs one map so clear has something to remove.
        assertTrue(Host.waitFor(() -> new File(mapsDir(), "Harbor.melmap").exists()));

        AdManager.post_show_store(0);
        View shop = Workshop.next(game).get().getWindow().getDecorView();
        // Switches to the map tab, where the clear button is.
        Workshop.view(shop, R.id.fragment_home_map).performClick();
        Host.idleFor(1000);
        Workshop.view(shop, R.id.fragment_map_shop_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("提示 | 确定清空所有已下载的地图吗？ | 取消 | 删除 |", Host.texts(Host.root(confirm)));
        confirm.findViewById(R.id.dlg_sure).performClick();
        assertTrue(Host.waitFor(() -> "地图已清空".equals(ShadowToast.getTextOfLatestToast())));
        // Clear removes the files but leaves Maps itself, so listFiles gives an empty array, not
        // null.
        assertEquals(0, mapsDir().listFiles().length);
    }

    /** A module whose file the server cannot serve shows the failure and offers the download again. */
    @Test
    public void unservedDownloadShowsFailure() throws Exception {
        GameMainActivity game = Host.game();
        JSONObject module = new JSONObject();
        module.put("moduleName", "丢失的文件");
        module.put("modType", 0);
        module.put("moduleFile", Host.server().baseUrl() + "/files/missing.melmod");
        module.put("moduleFileSize", 100);
        // Creates the module through the insert route, with its file URL naming a file the server
        // does not have; the new id comes back in data.
        int id = post("/api/v3GameProductApi/module/insert", module).getIntValue("data");
        JSONObject review = new JSONObject();
        review.put("id", String.valueOf(id));
        review.put("action", "approve");
        // Approval makes the new module available to its detail screen.
        post("/admin/review", review);

        View detail = detail(game, String.valueOf(id), 0);
        View down = detail.findViewById(R.id.fragment_archive_detail_bottom_down);
        down.performClick();
        Host.idleFor(100);
        assertTrue(Host.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        Host.idleFor(100);
        // After the failure the button offers the download again.
        assertTrue(Host.texts(down).contains("下载模组"));
        // No file is left behind in Mods after the failed download.
        assertFalse(new File(game.getExternalFilesDir("Mods"), "missing.melmod").exists());
    }

    /**
     * Closing the output stream ends the request body before the reply is read; the parsed JSON
     * reply is returned for the caller to check.
     */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
