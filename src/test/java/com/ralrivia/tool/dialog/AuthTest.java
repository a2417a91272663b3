/*
 * Robolectric tests that start GameMainActivity against the test host's server and drive dialogs
 * by clicking their views. Each test then checks server rows or helper state, using Host.waitFor
 * to poll for asynchronous work and Host.idleFor to run queued UI steps.
 */
package com.ralrivia.tool.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.helper.RestHelper;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.sdk.GameMainActivity;
import com.sdk.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Host;

/** The real-name check, the play config and the single-choice list. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private GameMainActivity game;

    @Before
    public void setUp() {
        // The server is set up before the activity starts, so the start-up requests reach it.
        Host.server();
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    /** A short ID number toasts; a valid one passes the server's check and stores the birthday. */
    @Test
    public void realNameCheck() {
        DlgAuth dlg = new DlgAuth(game);
        // A one-element array lets the lambda set a flag that the test reads back afterwards.
        boolean[] sure = new boolean[1];
        dlg.setSureClickListener(v -> sure[0] = true);
        dlg.show();
        ((EditText) dlg.findViewById(R.id.dlg_auth_name)).setText("张三");
        ((EditText) dlg.findViewById(R.id.dlg_auth_idcard)).setText("11010120001231");
        dlg.findViewById(R.id.dlg_auth_commit).performClick();
        Host.idleFor(100);
        // The same dialog is used for the second attempt, so this first rejection must leave it
        // open.
        assertEquals(game.getString(R.string.dlg_auth_idcard_invalid), ShadowToast.getTextOfLatestToast());

        // The row count is taken before submitting, so the new row is the one at index before.
        int before = Host.server().rows("auths").size();
        ((EditText) dlg.findViewById(R.id.dlg_auth_idcard)).setText("110101200012310013");
        dlg.findViewById(R.id.dlg_auth_commit).performClick();
        assertTrue(Host.waitFor(() -> sure[0]));
        JSONObject row = Host.server().rows("auths").getJSONObject(before);
        assertEquals("张三", row.getString("realName"));
        assertFalse(dlg.isShowing());
        // A passing check updates both the config's auth state and the birthday cached in the
        // shared preferences.
        assertTrue(ConfigHelper.getIns().isAuth());
        assertEquals("20001231", MyApplication.sharedPreferences.getString("CACHE_BIRTHDAY", ""));
    }

    /** The startup asks for the play config and keeps it. */
    @Test
    public void playConfigIsKept() {
        // The play config is fetched asynchronously at start-up, so the test polls until it
        // arrives.
        assertTrue(Host.waitFor(() -> RestHelper.getIns().getRestTime() != null));
        assertTrue(RestHelper.getIns().getRestTime().canPlay);
    }

    /** DlgCommonSingleList shows one row per entry and reports the chosen one. */
    @Test
    public void singleListReportsChoice() {
        assertTrue(Host.waitFor(() -> !ConfigHelper.getIns().getCategory(1).isEmpty()));
        // At least two categories of type 1 are needed, because the second row is clicked.
        List<EntityCategoryBean> categories = new ArrayList<>(ConfigHelper.getIns().getCategory(1));
        DlgCommonSingleList dlg = new DlgCommonSingleList(game);
        dlg.setData(categories);
        String[] chosen = new String[1];
        dlg.setListener((bean, position) -> chosen[0] = position + ":" + bean.categoryName);
        dlg.show();
        ViewGroup list = dlg.findViewById(R.id.dlg_common_single_list);
        assertEquals(categories.size(), list.getChildCount());
        // The click goes to the row's name view, and the reported position is zero-based, so the
        // second row reports 1.
        list.getChildAt(1).findViewById(R.id.layout_text_item_name).performClick();
        assertEquals("1:" + categories.get(1).categoryName, chosen[0]);
        assertFalse(dlg.isShowing());
    }
}
