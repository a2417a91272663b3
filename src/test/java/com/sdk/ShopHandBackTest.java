/*
 * Opens the workshop from a game host and checks that the paths of files applied there reach the
 * game's ShopInterface callback when the workshop closes. Each test gets a fresh game from
 * Host.game, opens the workshop with AdManager.post_show_store and takes the started activity from
 * Workshop.next. It then wraps ArchiveDelegateListener's private mCallback so that every handed
 * list is recorded and then passed on. tearDown restores the static channel and clears Workshop's
 * state, because the honor test changes the channel.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.ralrivia.base.utils.CacheUtils;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.tool.R;
import com.sdk.delegate.ArchiveDelegateListener;
import com.valtano.commontool.ShopInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.Host;
import testsupport.Workshop;

/** What the workshop applied and deleted reaches the game's refresh calls when it closes. */
@RunWith(RobolectricTestRunner.class)
public class ShopHandBackTest {

    @After
    public void tearDown() {
        // "market_tgguanwang" is the channel StartupTest expects to find before any activity
        // starts.
        ChannelUtils.channelStr = "market_tgguanwang";
        Workshop.forget();
    }

    /** Records what ArchiveDelegateListener hands to the ShopInterface AdManager gave MainTools, and passes it on. */
    private static List<String> watchHandBack() {
        List<String> handed = new ArrayList<>();
        // Read only after the workshop has opened, so this is the callback installed for the game;
        // forwarding to it keeps the game's own refresh running.
        ShopInterface game = ReflectionHelpers.getField(ArchiveDelegateListener.getInstance(), "mCallback");
        ReflectionHelpers.setField(ArchiveDelegateListener.getInstance(), "mCallback", (ShopInterface) (result, files) -> {
            handed.addAll(files);
            game.OnShopSync(result, files);
        });
        return handed;
    }

    /** A mod and a map applied in the workshop go to refreshMods and refreshMaps when it closes. */
    @Test
    public void closingTheWorkshopRefreshesTheGame() {
        GameMainActivity game = Host.game();
        AdManager.post_show_store(0);
        ActivityController<? extends Activity> shop = Workshop.next(game);
        List<String> handed = watchHandBack();
        View root = shop.get().getWindow().getDecorView();
        Workshop.row(root, R.id.fragment_archive_item_name, "喷气背包").findViewById(R.id.fragment_archive_item_download).performClick();
        // Switching to the map tab needs a second of looper time for its list to load before a row
        // can be found.
        Workshop.view(root, R.id.fragment_home_map).performClick();
        Host.idleFor(1000);
        Workshop.row(root, R.id.fragment_archive_item_name, "峡谷冒险").findViewById(R.id.fragment_archive_item_download).performClick();
        File mod = new File(game.getExternalFilesDir("Mods"), "Jetpack.melmod");
        File map = new File(Environment.getExternalStorageDirectory(), "Android/data/com.studio27.MelonPlayground/files/Maps/Canyon.melmap");
        // Downloads finish off the main thread, so the test polls for both files rather than
        // asserting at once.
        assertTrue(Host.waitFor(() -> mod.exists() && map.exists()));
        Host.idleFor(500);

        // The close click only finishes the workshop; the paths are handed over during the
        // lifecycle steps that follow, so they are checked only after destroy.
        Workshop.view(root, R.id.fragment_home_close).performClick();
        assertTrue(shop.get().isFinishing());
        shop.pause().stop().destroy();
        assertTrue(handed.contains(mod.getAbsolutePath()));
        assertTrue(handed.contains(map.getAbsolutePath()));
    }

    /** On a fresh install the honor channel's workshop lists the archives shipped with the app; one loads once and goes back to the game. */
    @Test
    public void honorWorkshopLoadsShippedArchives() {
        GameMainActivity game = Host.game();
        // Set after Host.game but before the workshop opens, so only the workshop sees the honor
        // channel.
        ChannelUtils.channelStr = "market_honor";
        AdManager.post_show_store(0);
        ActivityController<? extends Activity> shop = Workshop.next(game);
        List<String> handed = watchHandBack();
        View root = shop.get().getWindow().getDecorView();
        View row = Workshop.row(root, R.id.fragment_archive_item_name, "雪山地图");
        assertTrue(Host.texts(root).contains("火箭靴") && Host.texts(root).contains("城堡存档"));
        // The shipped archive's image must already be unpacked into the local archive path on a
        // fresh install.
        assertTrue(new File(CacheUtils.getLocalArchivePath("local_snow.png")).exists());
        View load = row.findViewById(R.id.fragment_archive_item_download);
        // Host.texts ends each text with " | " and trims, so a lone label reads "加载 |".
        assertEquals("加载 |", Host.texts(load));
        load.performClick();
        File map = new File(Environment.getExternalStorageDirectory(), "Android/data/com.studio27.MelonPlayground/files/Maps/SnowPeak.melmap");
        assertTrue(Host.waitFor(() -> map.exists() && Host.texts(load).equals("已加载 |")));
        // With the file deleted, a second click must not write it again, which proves the archive
        // loads only once.
        map.delete();
        load.performClick();
        Host.idleFor(1000);
        assertFalse(map.exists());

        Workshop.view(root, R.id.fragment_local_close).performClick();
        shop.pause().stop().destroy();
        // The loaded map is still handed to the game when the local view closes.
        assertTrue(handed.contains(map.getAbsolutePath()));
    }
}
