/*
 * Opens the workshop home the way the game does, through MainTools.OpenWorkShopWithNoData. It
 * checks which home fragment the channel settings select, the tab labels in screen order, the
 * pager page each tab selects, and the sync callback the game gets on close. open captures the
 * started intent, builds ShopActivity from it and waits for the server's rows. decor, pager and
 * find read the resulting view tree. The class runs in an 800 by 600 dp landscape configuration,
 * which is the layout the shown-text assertions are written against.
 */
package com.ralrivia.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ShopActivity;
import com.sdk.GameMainActivity;
import com.sdk.MainTools;
import com.sdk.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Host;

/** The workshop home the game opens, its channel variants and its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land")
public class HomeTest {
    private GameMainActivity game;
    /**
     * Each callback adds its result joined with the file list. For example, a Success result with
     * an empty list is stored as "Success[]".
     */
    private final List<String> synced = new ArrayList<>();

    @Before
    public void setUp() {
        game = Host.game();
    }

    /** The game's call opens ShopActivity; returns its controller once the server's rows are shown. */
    private ActivityController<ShopActivity> open() {
        MainTools.GetInstance().OpenWorkShopWithNoData(game, (result, files) -> synced.add(result + files));
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda store the intent, since locals captured by a lambda
        // must be effectively final. Polling is needed because the activity may not have started
        // yet when the call returns.
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null));
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class, next[0]).setup();
        // The home counts as loaded only once a server row's name is on screen.
        assertTrue(Host.waitFor(() -> Host.shown(decor(shop)).contains("喷气背包")));
        return shop;
    }

    private static View decor(ActivityController<ShopActivity> shop) {
        return shop.get().getWindow().getDecorView();
    }

    /** The game opens the full home over it; the close button finishes it and the game gets its sync. */
    @Test
    public void gameOpensTheHomeAndCloseReachesTheGame() {
        ActivityController<ShopActivity> shop = open();
        assertEquals(MainFragment.class.getName(), shop.get().getIntent().getStringExtra(ModuleUtils.EXTRA_FRAGMENT_CLASS));
        String shown = Host.shown(decor(shop));
        // Host.shown joins the visible texts with " | " in screen order. startsWith therefore pins
        // the tab order as well as the labels.
        assertTrue(shown, shown.startsWith("模组 | 地图 | 世界 | 意见反馈 | 联系方式 | 我的 | 活动 | 热 | × 返回游戏 | 官方推荐 | 全部 | 武器 | 载具 | 场景"));

        shop.get().findViewById(R.id.fragment_home_close).performClick();
        assertTrue(shop.get().isFinishing());
        // Finishing alone does not send the sync; it arrives only after destroy in the next step.
        assertTrue(synced.isEmpty());
        shop.pause().stop().destroy();
        assertEquals(Arrays.asList("Success[]"), synced);
    }

    /** Xiaomi with the shop hidden for this version gets the simple home; oppo loses feedback and contact. */
    @Test
    public void channelRulesPickTheHomeAndItsTabs() {
        ChannelUtils.channelStr = "market_xiaomi";
        // Setting the hidden version to the running version code is what selects
        // MainSimpleFragment below.
        MyApplication.editor.putString("GLOBAL_CONFIG", "{\"xiaomiHiddenVersion\":\"" + BaseApplication.mApplication.getVersionCode() + "\"}").apply();
        ActivityController<ShopActivity> simple = open();
        assertEquals(MainSimpleFragment.class.getName(), simple.get().getIntent().getStringExtra(ModuleUtils.EXTRA_FRAGMENT_CLASS));
        assertTrue(Host.shown(decor(simple)), Host.shown(decor(simple)).startsWith("模组 | 联系方式 | 我的 | × 返回游戏 | 官方推荐 | 最热 | 最新 | 认领模组"));
        simple.get().findViewById(R.id.fragment_home_my).performClick();
        Host.idleFor(1000);
        // In the simple home the my tab is page 2.
        assertEquals(2, pager(simple).getCurrentItem());

        // The GLOBAL_CONFIG written above still applies. Only the channel changes, and this
        // channel gets the full home without feedback and contact.
        ChannelUtils.channelStr = "market_oppo";
        ActivityController<ShopActivity> oppo = open();
        assertEquals(View.GONE, oppo.get().findViewById(R.id.fragment_home_feedback).getVisibility());
        assertEquals(View.GONE, oppo.get().findViewById(R.id.fragment_home_contract).getVisibility());
        oppo.get().findViewById(R.id.fragment_home_my).performClick();
        Host.idleFor(1000);
        // Here my is page 3, because the full home keeps more pages before it.
        assertEquals(3, pager(oppo).getCurrentItem());
        assertTrue(Host.waitFor(() -> Host.shown(decor(oppo)).contains("我的模组 | 我的地图 | 我的世界")));
    }

    /** Each tab shows its page and highlights itself; the campaign entry shows for the cached campaign. */
    @Test
    public void tabsShowTheirPages() {
        ActivityController<ShopActivity> shop = open();
        FragmentActivity home = shop.get();
        // This entry is visible because a campaign is cached at startup.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_home_activity_layout).getVisibility());
        int[] tabs = {R.id.fragment_home_map, R.id.fragment_home_world, R.id.fragment_home_feedback,
                R.id.fragment_home_contract, R.id.fragment_home_my, R.id.fragment_home_archive};
        String[] expected = {"峡谷冒险", "海岛生存", "添加图片", "提交", "我下载的", "喷气背包"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            Host.idleFor(1000);
            String page = expected[i];
            assertTrue(Host.shown(decor(shop)), Host.waitFor(() -> Host.shown(decor(shop)).contains(page)));
            // Tab i selects page (i + 1) mod 6. For example, map at i = 0 selects page 1, and
            // archive at i = 5 selects 6 % 6 = 0, which is the home's first page.
            assertEquals((i + 1) % tabs.length, pager(shop).getCurrentItem());
            assertTrue(home.findViewById(tabs[i]).isSelected());
        }
        // After the last click only archive is selected, so selecting a tab clears the others.
        assertFalse(home.findViewById(R.id.fragment_home_map).isSelected());
    }

    /** The home's pager: the first one met, depth first. */
    private static ViewPager pager(ActivityController<ShopActivity> shop) {
        return find(decor(shop));
    }

    /**
     * A ViewPager returns itself without searching its children. A leaf that is not a ViewGroup
     * returns null, so the search is depth first and stops at the first pager found.
     */
    private static ViewPager find(View view) {
        if (view instanceof ViewPager || !(view instanceof ViewGroup)) {
            return view instanceof ViewPager ? (ViewPager) view : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = find(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }
}
