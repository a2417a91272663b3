/*
 * Covers the workshop's shop screens against the server's seed modules. It tests tab pages and
 * hot/new sorting in the full and filtered homes, the copy and clear buttons, the review banner
 * and the clearing of the server's tip, and search by content or author with the word check on one
 * channel. It also tests a row's detail with its picture viewer, and how a pulled module behaves
 * for others versus its uploader. expectRows is the main check: it reads the shown texts, keeps
 * those that are module names in NAMES, and compares their order with the expected list. find
 * locates views by type and optional text, tab clicks a CustomTabWidget child, and post sends JSON
 * straight to the server.
 */
package com.ralrivia.tool.fragment.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrivia.base.activity.TransparentActivity;
import com.ralrivia.base.fragment.community.PictureFragment;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.base.widget.custom.CustomTabWidget;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.fragment.MainFragment;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.sdk.GameMainActivity;
import com.sdk.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Host;
import testsupport.Workshop;

/** The shops' pages and sort, the review banner, the search screen and a module's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land")
public class ShopTest {
    /**
     * Only these texts count as rows in expectRows; labels and other texts are ignored. A module
     * name missing here would never be seen as a row.
     */
    private static final List<String> NAMES = Arrays.asList("喷气背包", "激光步枪", "高塔存档", "旧桥存档", "峡谷冒险", "港口跑酷",
            "海岛生存", "天空之城", "待审核的世界");
    private GameMainActivity game;

    @Before
    public void setUp() {
        game = Host.game();
    }

    /**
     * Starts the full home and waits for its first row, so callers begin from a loaded screen.
     */
    private Activity openHome() {
        MainFragment.startHome(game);
        Activity shop = Workshop.next(game).get();
        expectRows(shop, "喷气背包");
        return shop;
    }

    /** The module rows the screen shows, top to bottom, are these. */
    private static void expectRows(Activity screen, String... names) {
        // The idle comes first, so the rows of the previous list cannot satisfy a wait meant for
        // the next one.
        Host.idleFor(600);
        List<String> expected = Arrays.asList(names);
        List<String> rows = new ArrayList<>();
        boolean ok = Host.waitFor(() -> {
            // Cleared on each poll, so the failure message shows the last rows seen rather than
            // all polls added together.
            rows.clear();
            // Splits on " | ", the separator that Host.shown puts between texts.
            for (String text : Host.shown(screen.getWindow().getDecorView()).split(" \\| ")) {
                if (NAMES.contains(text)) {
                    rows.add(text);
                }
            }
            return rows.equals(expected);
        });
        assertTrue("rows " + rows, ok);
    }

    private static void tab(Activity screen, int tabScroll, int index) {
        // Clicks the index-th child of the first CustomTabWidget found inside the given tab scroll
        // view.
        find(screen.findViewById(tabScroll), CustomTabWidget.class).getChildAt(index).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /** The first view of the type, depth first, showing the text when one is given. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // With a text given, the view is cast to TextView, so a text may only be passed for
        // TextView types.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The ViewGroup check in the loop condition makes leaves end the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONObject post(String path, String json) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST. getInputStream throws on an error
        // status, so callers see failures as exceptions.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Official, all and category pages list the server's modules of that shop; hot/new re-sorts; copy and clear. */
    @Test
    public void shopsListTheServersModulesAndReSort() {
        Activity shop = openHome();
        tab(shop, R.id.fragment_archive_shop_tab_scroll, 1);
        // The all tab starts newest first. Hot reorders the same three rows, and new restores the
        // first order.
        expectRows(shop, "高塔存档", "激光步枪", "喷气背包");
        shop.findViewById(R.id.fragment_archive_shop_hot).performClick();
        expectRows(shop, "激光步枪", "喷气背包", "高塔存档");
        shop.findViewById(R.id.fragment_archive_shop_new).performClick();
        expectRows(shop, "高塔存档", "激光步枪", "喷气背包");
        tab(shop, R.id.fragment_archive_shop_tab_scroll, 4);
        // Tab 4 of the archive shop is a category holding only this save.
        expectRows(shop, "高塔存档");
        shop.findViewById(R.id.fragment_home_map).performClick();
        expectRows(shop, "峡谷冒险");
        tab(shop, R.id.fragment_map_shop_tab_scroll, 3);
        // The map shop has its own tab strip; its tab 3 holds one map.
        expectRows(shop, "港口跑酷");

        shop.findViewById(R.id.fragment_home_archive).performClick();
        shop.findViewById(R.id.fragment_archive_shop_copy).performClick();
        Host.idleFor(100);
        assertEquals("邮箱已复制，欢迎来信反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("feedback@example.org", ((ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        shop.findViewById(R.id.fragment_archive_shop_clear).performClick();
        Host.idleFor(100);
        // Clear only opens the confirm dialog here; the dialog is never confirmed.
        assertTrue(Host.texts(Host.root(ShadowDialog.getLatestDialog())).contains(shop.getString(R.string.dlg_clear_archive_notice)));
    }

    /** The filtered shop (xiaomi, this version hidden) shows the all list alone; 最新 after 最热 sorts it newest first again. */
    @Test
    public void filteredShopReSortsItsAllList() {
        ChannelUtils.channelStr = "market_xiaomi";
        // A hidden version equal to the running version code turns on the filtered shop, which
        // shows the all list at once.
        MyApplication.editor.putString("GLOBAL_CONFIG", "{\"xiaomiHiddenVersion\":\"" + ArchiveApplication.getIns().getVersionCode() + "\"}").apply();
        MainFragment.startHome(game);
        Activity shop = Workshop.next(game).get();
        expectRows(shop, "高塔存档", "激光步枪", "喷气背包");
        shop.findViewById(R.id.fragment_archive_shop_hot).performClick();
        expectRows(shop, "激光步枪", "喷气背包", "高塔存档");
        shop.findViewById(R.id.fragment_archive_shop_new).performClick();
        expectRows(shop, "高塔存档", "激光步枪", "喷气背包");
    }

    /** A review result for the player shows as the shop's banner; tapping it marks it read and opens My. */
    @Test
    public void reviewTipShowsUntilRead() throws Exception {
        // The creator id is set first, so the shop asks for tips for the creator of the module
        // rejected next.
        ConfigHelper.getIns().setDcid("seed-rowan");
        // Code 0 is the server's success; module 9 is the one the banner then names.
        assertEquals(0, post("/admin/review", "{\"id\":\"9\",\"action\":\"reject\",\"reason\":\"图片与内容不符\"}").getIntValue("code"));
        Activity shop = openHome();
        shop.findViewById(R.id.fragment_home_world).performClick();
        View banner = shop.findViewById(R.id.fragment_world_shop_unpass_notice);
        assertTrue(Host.waitFor(() -> banner.getVisibility() == View.VISIBLE));
        assertEquals("《待审核的世界》审核未通过：图片与内容不符", ((TextView) banner).getText().toString());
        Host.idleFor(1000);

        banner.performClick();
        // The banner hides at once on the click, before any server reply.
        assertEquals(View.GONE, banner.getVisibility());
        Host.idleFor(1000);
        // The tap opens My, where the rejected world is the only listed row.
        expectRows(shop, "待审核的世界");
        assertTrue(Host.waitFor(() -> {
            try {
                // Polls until the server returns no tip for that creator and type. An exception
                // counts as not yet, so polling goes on.
                return post("/api/v3GameProductApi/module/getTips", "{\"creatorId\":\"seed-rowan\",\"modType\":\"2\"}").get("data") == null;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** The hot words of the startup data; content and author searches list the matches; an empty one toasts. */
    @Test
    public void searchByContentOrAuthor() {
        Activity shop = openHome();
        shop.findViewById(R.id.fragment_archive_shop_search).performClick();
        Activity search = Workshop.next(shop).get();
        // The hot words and hot authors come from the startup data, not from a search.
        assertTrue(Host.waitFor(() -> Host.shown(search.getWindow().getDecorView()).contains("热门搜索 | 激光 | 热门作者 | Rowan")));
        search.findViewById(R.id.fragment_archive_search).performClick();
        Host.idleFor(100);
        // Searching with both fields empty only shows the hint toast.
        assertEquals(search.getString(R.string.text_search_hint), ShadowToast.getTextOfLatestToast());

        EditText content = search.findViewById(R.id.fragment_archive_search_content);
        EditText author = search.findViewById(R.id.fragment_archive_search_author);
        // Tapping a hot word fills the content field and runs the search.
        find(search.getWindow().getDecorView(), TextView.class, "激光").performClick();
        assertEquals("激光", content.getText().toString());
        expectRows(search, "激光步枪");
        content.setText("");
        author.setText("mika");
        search.findViewById(R.id.fragment_archive_search).performClick();
        // The lower-case author query still lists two rows.
        expectRows(search, "高塔存档", "喷气背包");
        author.setText("无人");
        search.findViewById(R.id.fragment_archive_search).performClick();
        // No names means the list must be empty; the empty text is checked next.
        expectRows(search);
        assertTrue(Host.waitFor(() -> Host.shown(search.getWindow().getDecorView()).contains(search.getString(R.string.data_search_none))));
    }

    /** On oppo the words are checked; a blocked word clears both fields and toasts. */
    @Test
    public void oppoChecksTheSearchWords() {
        ChannelUtils.channelStr = "market_oppo";
        Activity shop = openHome();
        shop.findViewById(R.id.fragment_archive_shop_search).performClick();
        Activity search = Workshop.next(shop).get();
        EditText content = search.findViewById(R.id.fragment_archive_search_content);
        content.setText("外挂背包");
        search.findViewById(R.id.fragment_archive_search).performClick();
        // A blocked word clears the content field, and the search shows no result.
        assertTrue(Host.waitFor(() -> content.getText().length() == 0));
        Host.idleFor(100);
        assertEquals(search.getString(R.string.toast_check_word_illegal), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitFor(() -> Host.shown(search.getWindow().getDecorView()).contains(search.getString(R.string.data_search_none))));
        // An allowed word searches normally and stays in the field.
        content.setText("激光");
        search.findViewById(R.id.fragment_archive_search).performClick();
        expectRows(search, "激光步枪");
        assertEquals("激光", content.getText().toString());
    }

    /** A row opens its detail with pictures, positions, the video and the download bar; a picture opens large. */
    @Test
    public void rowOpensTheDetail() {
        Activity shop = openHome();
        // Taps the first row of the first RecyclerView on the screen, the list of the default tab.
        find(shop.findViewById(R.id.fragment_archive_shop_tab_scroll).getRootView(), RecyclerView.class).getChildAt(0).performClick();
        Activity detail = Workshop.next(shop).get();
        assertTrue(Host.waitFor(() -> Host.shown(detail.getWindow().getDecorView()).contains("喷气背包")));
        ImageView cover = detail.findViewById(R.id.layout_video_controller_cover);
        // The cover's drawable is set once the video's cover image has loaded.
        assertTrue(Host.waitFor(() -> cover.getDrawable() != null));
        Host.idleFor(1000);
        String shown = Host.shown(detail.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("‹ | 模组详情 | 喷气背包 | 作者：Mika | 更新时间："));
        assertTrue(shown, shown.contains("单个模组 分类：载具 | 可以飞行的背包 | 游戏内位置 |"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_archive_detail_header_reward).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_archive_detail_header_video).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.fragment_archive_detail_status).getVisibility());
        RecyclerView pictures = find(detail.getWindow().getDecorView(), RecyclerView.class);
        // The detail lists three pictures.
        assertEquals(3, pictures.getAdapter().getItemCount());

        pictures.scrollToPosition(1);
        Host.idleFor(1000);
        // The item at adapter position 1 is tapped, yet the viewer below is asked for position 0,
        // so the viewer's index is one less than the adapter position.
        find(pictures.findViewHolderForAdapterPosition(1).itemView, ImageView.class).performClick();
        Intent large = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureFragment.class.getName(), large.getStringExtra(ModuleUtils.EXTRA_FRAGMENT_CLASS));
        assertEquals(0, large.getIntExtra("position", -1));
        Activity picture = Robolectric.buildActivity(TransparentActivity.class, large).setup().get();
        // The large view is done once its image has a drawable.
        assertTrue(Host.waitFor(() -> find(picture.getWindow().getDecorView(), ImageView.class).getDrawable() != null));
        Host.idleFor(1000);
    }

    /** A pulled module toasts and closes for others; its uploader sees it with the reason and no download bar. */
    @Test
    public void pulledModuleClosesExceptForItsUploader() {
        // Module 4 is pulled, so for other players the detail toasts and finishes.
        ArchiveDetailFragment.startArchiveDetailActivity(game, "4", 0);
        Activity other = Workshop.next(game).get();
        assertTrue(Host.waitFor(other::isFinishing));
        Host.idleFor(100);
        assertEquals(other.getString(R.string.toast_archive_has_been_pulled_from_the_shelves), ShadowToast.getTextOfLatestToast());
        // An unknown id also finishes the screen; no toast is checked.
        ArchiveDetailFragment.startArchiveDetailActivity(game, "999", 0);
        Activity gone = Workshop.next(game).get();
        assertTrue(Host.waitFor(gone::isFinishing));

        // With the uploader's id set, the same module stays open and shows the reason instead.
        ConfigHelper.getIns().setDcid("seed-rowan");
        ArchiveDetailFragment.startArchiveDetailActivity(game, "4", 0);
        Activity own = Workshop.next(game).get();
        TextView reason = own.findViewById(R.id.fragment_archive_detail_status);
        assertTrue(Host.waitFor(() -> reason.getVisibility() == View.VISIBLE));
        assertEquals("下架原因：文件无法使用", reason.getText().toString());
        // The whole bottom bar with the download button is hidden for the pulled module.
        assertEquals(View.GONE, own.findViewById(R.id.fragment_archive_detail_bottom_container).getVisibility());
    }
}
