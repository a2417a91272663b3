/*
 * Uploads world files through the upload screen, sets review decisions on the server, and checks
 * what the player then sees. It covers the my-uploads tabs by status, an approved upload listed in
 * its shop and downloaded whole, the rejection banner, and the claim button's clipboard copy. Most
 * helpers come from UploadTest. openShop and showStore open the shop, review posts a decision for
 * a module id, and lastModuleId gives the newest id. seen reads the shown text, and click and find
 * locate views by text. upload here makes the game file and walks the upload screen.
 */
package com.ralrivia.tool.fragment.archive;

import static com.ralrivia.tool.fragment.world.UploadTest.click;
import static com.ralrivia.tool.fragment.world.UploadTest.find;
import static com.ralrivia.tool.fragment.world.UploadTest.gameFile;
import static com.ralrivia.tool.fragment.world.UploadTest.lastModuleId;
import static com.ralrivia.tool.fragment.world.UploadTest.openShop;
import static com.ralrivia.tool.fragment.world.UploadTest.review;
import static com.ralrivia.tool.fragment.world.UploadTest.seen;
import static com.ralrivia.tool.fragment.world.UploadTest.showStore;
import static com.ralrivia.tool.fragment.world.UploadTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.tool.R;
import com.ralrivia.tool.fragment.world.UploadTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import testsupport.Host;

/** My uploads by review status, the review banner and the claim button, with the reviewer's decisions made on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyUploadsTest {

    @Before
    public void setUp() {
        Host.server();
    }

    @After
    public void closeAll() {
        // closeAll is an instance method of UploadTest, so a fresh instance is made to run its
        // cleanup after each test.
        new UploadTest().closeAll();
    }

    /** The waiting list takes a new upload while open; approved and rejected ones move to their tabs, the rejected with its reason. */
    @Test
    public void myUploadsFollowTheReview() throws Exception {
        Activity shop = openShop();
        View root = shop.getWindow().getDecorView();
        upload(shop, "Worlds/castle.melworld", "Castle World");
        shop.findViewById(R.id.fragment_home_my).performClick();
        shop.findViewById(R.id.fragment_my_world).performClick();
        Host.idleFor(500);
        // The waiting tab is opened before the second upload, so the list must take in an upload
        // made while it is open.
        click(root, "待审核");
        assertTrue(Host.waitFor(() -> seen(root).contains("Castle World")));
        // Read right after the first upload, so it is the castle's id.
        int castle = lastModuleId();

        upload(shop, "Worlds/tower.melworld", "Tower World");
        assertTrue(Host.waitFor(() -> seen(root).contains("Tower World") && seen(root).contains("Castle World")));

        review(castle, "approve", null);
        // The tower is taken to have the next id after the castle, because it was uploaded right
        // after it.
        review(castle + 1, "reject", "图片不清楚");
        click(root, "审核通过");
        assertTrue(Host.waitFor(() -> seen(root).contains("Castle World")));
        assertFalse(seen(root).contains("Tower World"));
        click(root, "不通过/下架");
        // A rejected item keeps its author line in the failed tab.
        assertTrue(Host.waitFor(() -> seen(root).contains("Tower World | 作者：Mika")));
        assertTrue(seen(root).contains("审核失败原因：图片不清楚"));
        assertFalse(seen(root).contains("Castle World"));
    }

    /** An approved upload is listed in its shop, and its download gives the game back the very file uploaded. */
    @Test
    public void approvedUploadIsListedAndDownloadsWhole() throws Exception {
        Activity shop = openShop();
        File castle = upload(shop, "Worlds/castle.melworld", "Castle World");
        review(lastModuleId(), "approve", null);
        // The local file is removed, so its reappearance after the download proves that the
        // download wrote it.
        castle.delete();

        shop = showStore();
        View root = shop.getWindow().getDecorView();
        shop.findViewById(R.id.fragment_home_world).performClick();
        assertTrue(Host.waitFor(() -> find(root, "全部") != null));
        click(root, "全部");
        assertTrue(Host.waitFor(() -> find(root, "Castle World") != null));
        View row = find(root, "Castle World");
        // Climbs from the matching text view up to the direct child of the RecyclerView. The
        // download button is then looked up within that row only.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.fragment_archive_item_download).performClick();
        assertTrue(Host.waitFor(castle::exists));
        // upload wrote name + " bytes" into the file, so equal contents show the file came back
        // unchanged.
        assertEquals("Castle World bytes", new String(Files.readAllBytes(castle.toPath()), "UTF-8"));
    }

    /** A rejection leaves the banner; tapping it clears the tip on the server and opens the failed list of that category. */
    @Test
    public void reviewBannerOpensTheFailedList() throws Exception {
        Activity shop = openShop();
        upload(shop, "Worlds/tower.melworld", "Tower World");
        review(lastModuleId(), "reject", "图片不清楚");

        shop = showStore();
        View root = shop.getWindow().getDecorView();
        shop.findViewById(R.id.fragment_home_world).performClick();
        View banner = shop.findViewById(R.id.fragment_world_shop_unpass_notice);
        assertTrue(Host.waitFor(banner::isShown));
        // The text ends with " | ", the separator that seen appends.
        assertEquals("《Tower World》审核未通过：图片不清楚 | ", seen(banner));
        banner.performClick();
        Host.idleFor(500);
        assertTrue(Host.waitFor(() -> seen(root).contains("审核失败原因：图片不清楚")));
        assertTrue(seen(root).contains("我的世界 | ") && seen(root).contains("Tower World"));
        assertEquals(View.GONE, banner.getVisibility());

        // A fresh store with no banner shows that the tip was cleared on the server, not only
        // hidden on the old screen.
        Activity again = showStore();
        again.findViewById(R.id.fragment_home_world).performClick();
        assertTrue(Host.waitFor(() -> find(again.getWindow().getDecorView(), "全部") != null));
        assertEquals(View.GONE, again.findViewById(R.id.fragment_world_shop_unpass_notice).getVisibility());
    }

    /** The claim button copies the contact e-mail and says so. */
    @Test
    public void claimCopiesTheContactEmail() throws Exception {
        Activity shop = openShop();
        shop.findViewById(R.id.fragment_archive_shop_copy).performClick();
        Host.idleFor(100);
        ClipboardManager clipboard = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@example.org", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邮箱已复制，欢迎来信反馈", ShadowToast.getTextOfLatestToast());
    }

    /** Uploads one world file made in the game's folder, with this name; returns the file. */
    private static File upload(Activity shop, String path, String name) throws Exception {
        // The content is the name plus " bytes", which approvedUploadIsListedAndDownloadsWhole
        // compares after download.
        File file = gameFile(path, name + " bytes");
        Activity upload = tap(shop, R.id.fragment_world_shop_upload);
        // The browser picks the file by its name and uploads it under the given title and
        // description.
        UploadTest.upload(upload, UploadTest.openBrowser(upload), Arrays.asList(file.getName()), name, "A world to upload");
        Host.idleFor(500);
        return file;
    }
}
