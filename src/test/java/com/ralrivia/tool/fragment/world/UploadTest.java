/*
 * Drives the upload flow end to end under Robolectric against the server from Host. openShop
 * starts the game activity, waits for its startup preferences and opens the shop; tap and
 * openBrowser follow started intents; upload ticks files, routes the browser's result back, picks
 * a photo, fills the form and submits. Every activity goes through start, which records its
 * controller in a shared static list that closeAll tears down after each test. seen, find and
 * click only count views that are shown and on a pager's current page, so assertions match the
 * screen, and results are read back from the server.
 */
package com.ralrivia.tool.fragment.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ShopActivity;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.fragment.archive.ArchiveDetailFragment;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.sdk.AdManager;
import com.sdk.GameMainActivity;
import com.sdk.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Host;

/** The upload screens from the shops' upload buttons: files from the game's folders, a picture, the form, the module sent for review. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * The game activity from the last openShop; showStore and the campaign test read its started
     * intents, so openShop must run first.
     */
    static Activity game;
    /**
     * Controllers of every activity built through start, in creation order; static so the static
     * helpers can add to it, and emptied by closeAll after each test.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Host.server();
    }

    /** Closes what the test opened, newest first, so the shops hand their changes to the game and the lists unregister. */
    @After
    public void closeAll() {
        // Walking backward lets remove(i) shrink the list without skipping entries, and tears down
        // later screens before the ones that launched them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.remove(i).pause().stop().destroy();
        }
    }

    /** A world from Worlds (only .melworld files listed) goes for review; the contact prompt comes first. */
    @Test
    public void worldFromTheGameFolderGoesForReview() throws Exception {
        Activity shop = openShop();
        gameFile("Worlds/castle.melworld", "castle world bytes");
        gameFile("Worlds/readme.txt", "not a world");
        Activity upload = tap(shop, R.id.fragment_world_shop_upload);
        // seen joins visible texts with " | ", so this requires the title to be the first visible
        // text on the upload screen.
        assertTrue(seen(upload.getWindow().getDecorView()).startsWith("上传世界 | "));

        // Opening the upload screen raises the contact notice dialog before anything else can be
        // done.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(seen(Host.root(prompt)).contains(upload.getString(R.string.dlg_contact_notice)));
        prompt.findViewById(R.id.dlg_sure).performClick();
        // Gives the notice time to close and the contact dialog time to open before the latest
        // dialog is taken.
        Host.idleFor(500);
        Dialog contact = ShadowDialog.getLatestDialog();
        ((EditText) contact.findViewById(R.id.dlg_report_contact_name)).setText("Mika");
        ((EditText) contact.findViewById(R.id.dlg_report_contact_qq)).setText("12345");
        contact.findViewById(R.id.dlg_report_contact_commit).performClick();
        // The commit goes to the server, so the success toast is waited for rather than checked at
        // once.
        assertTrue(Host.waitFor(() -> upload.getString(R.string.toast_contact_commit_success).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(contact.isShowing());
        // last takes the final row of the contacts table, which is the one this commit added.
        assertEquals("12345", last(Host.server().rows("contacts")).getString("qq"));

        Activity browser = openBrowser(upload);
        // The browser lists only .melworld files here, so the text file must never appear.
        assertFalse(seen(browser.getWindow().getDecorView()).contains("readme.txt"));
        upload(upload, browser, Arrays.asList("castle.melworld"), "Castle World", "A big castle on a hill");
        assertEquals(upload.getString(R.string.toast_upload_success), ShadowToast.getTextOfLatestToast());
        JSONObject module = Host.server().module(String.valueOf(lastModuleId()));
        assertEquals("Castle World", module.getString("moduleName"));
        assertEquals("Mika", module.getString("author"));
        assertEquals("A big castle on a hill", module.getString("moduleDescription"));
        // modType follows the shop: 2 for a world here, 0 for a mod and 1 for a map in the other
        // tests.
        assertEquals(2, module.getIntValue("modType"));
        assertEquals(0, module.getIntValue("publishStatus"));
        assertEquals(ConfigHelper.getIns().getDcid(), module.getString("creatorId"));
        assertEquals("建筑", module.getJSONArray("categorys").getJSONObject(0).getString("categoryName"));
        assertEquals(1, module.getJSONArray("staticModulePics").size());
        // One ticked file gives the single type; the two files in the mod test give the multiple
        // type.
        assertEquals(EntityArchiveBean.MODULE_TYPE_SINGLE, module.getIntValue("singletonType"));
        assertEquals("Mika", ConfigHelper.getIns().getAuthor());

        // The author is remembered and the contact prompt is not shown again.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity again = tap(shop, R.id.fragment_world_shop_upload);
        assertEquals("Mika", ((EditText) again.findViewById(R.id.fragment_upload_world_author)).getText().toString());
        // The same dialog object as before the tap means the second opening raised no dialog at
        // all.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** Two files from Mods and Saves, from the mod shop while the campaign runs, join the campaign as a multiple mod. */
    @Test
    public void modFromModsAndSavesJoinsTheCampaign() throws Exception {
        Activity shop = openShop();
        gameFile("Mods/jet.melmod", "jet mod");
        gameFile("Saves/base.melsave", "base save");
        Activity upload = tap(shop, R.id.fragment_archive_shop_upload);
        // With the campaign running, the campaign line is the second visible text on the mod
        // upload screen.
        assertTrue(seen(upload.getWindow().getDecorView()).startsWith("上传模组 | 参加活动：《夏日建造大赛》 | "));
        TextView campaign = upload.findViewById(R.id.fragment_upload_world_campaign_name);
        // The campaign starts unselected; the click selects it, which is what puts campaignId 1
        // into the sent module.
        assertFalse(campaign.isSelected());
        campaign.performClick();

        upload(upload, openBrowser(upload), Arrays.asList("jet.melmod", "base.melsave"), "Jet Pack Mod", "Flies over the hills");
        JSONObject module = Host.server().module(String.valueOf(lastModuleId()));
        assertEquals("Jet Pack Mod", module.getString("moduleName"));
        assertEquals(0, module.getIntValue("modType"));
        assertEquals("1", module.getString("campaignId"));
        assertEquals(EntityArchiveBean.MODULE_TYPE_MUTIL, module.getIntValue("singletonType"));

        // The module is approved before its detail is opened, so the detail page has it to show.
        review(lastModuleId(), "approve", null);
        ArchiveDetailFragment.startArchiveDetailActivity(game, String.valueOf(lastModuleId()), 0);
        // The detail intent is taken from the game's started intents and built through start so
        // closeAll tears it down too.
        View detail = start(shadowOf(game).getNextStartedActivity()).getWindow().getDecorView();
        // Detail text arrives asynchronously, so the expected line is polled for instead of read
        // once.
        assertTrue(Host.waitFor(() -> seen(detail).contains("多个模组 分类：武器 | ")));
    }

    /** A map folder from Maps goes for review as a map. */
    @Test
    public void mapFromMapsGoesForReview() throws Exception {
        Activity shop = openShop();
        // A map is a folder: the browser lists island by its folder name, and that name is what
        // upload ticks.
        gameFile("Maps/island/map.json", "{\"island\":true}");
        Activity upload = tap(shop, R.id.fragment_map_shop_upload);
        assertTrue(seen(upload.getWindow().getDecorView()).startsWith("上传地图 | "));
        upload(upload, openBrowser(upload), Arrays.asList("island"), "Island Map", "An island in the sea");
        JSONObject module = Host.server().module(String.valueOf(lastModuleId()));
        assertEquals("Island Map", module.getString("moduleName"));
        assertEquals(1, module.getIntValue("modType"));
    }

    /** Checks: no file ticked, no name, a short description or no file chosen each stop with a word, and nothing is sent. */
    @Test
    public void incompleteFormsAreNotSent() throws Exception {
        Activity shop = openShop();
        gameFile("Worlds/castle.melworld", "castle world bytes");
        // Baseline id; if any check let the form through, lastModuleId would be higher at the end.
        int modules = lastModuleId();
        Activity upload = tap(shop, R.id.fragment_world_shop_upload);

        Activity browser = openBrowser(upload);
        // Commit with nothing ticked raises the file tip dialog instead of finishing the browser.
        browser.findViewById(R.id.fragment_archive_file_browser_commit).performClick();
        Host.idleFor(500);
        assertTrue(seen(Host.root(ShadowDialog.getLatestDialog())).contains(upload.getString(R.string.dlg_select_world_file_limit_tip)));
        assertFalse(browser.isFinishing());

        ((EditText) upload.findViewById(R.id.fragment_upload_world_author)).setText("Mika");
        ((EditText) upload.findViewById(R.id.fragment_upload_world_descript)).setText("A big castle on a hill");
        // A category is chosen first so only the field under test can fail each submit.
        click(upload.findViewById(R.id.fragment_upload_world_categorys), "建筑");
        // Name is checked before the others: with description and category valid, the empty name
        // alone gives this toast.
        assertEquals(upload.getString(R.string.toast_upload_world_name_empty), submit(upload));
        ((EditText) upload.findViewById(R.id.fragment_upload_world_name)).setText("Castle World");
        ((EditText) upload.findViewById(R.id.fragment_upload_world_descript)).setText("short");
        // Description length comes next; five characters are rejected while the longer text below
        // passes.
        assertEquals(upload.getString(R.string.toast_upload_world_descript_length_invalid), submit(upload));
        ((EditText) upload.findViewById(R.id.fragment_upload_world_descript)).setText("A big castle on a hill");
        // The browser never returned a result, so with name and description valid the missing file
        // is what stops the send.
        assertEquals(upload.getString(R.string.toast_upload_file_empty), submit(upload));
        assertFalse(upload.isFinishing());
        assertEquals(modules, lastModuleId());
    }

    /**
     * Taps submit, waits a second and returns the latest toast's text; String.valueOf turns a
     * missing toast into the string "null", so a comparison fails instead of throwing.
     */
    private static String submit(Activity upload) {
        upload.findViewById(R.id.fragment_upload_world_submit).performClick();
        Host.idleFor(1000);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Opens the workshop the way the game does, with the startup data in place. */
    public static Activity openShop() throws Exception {
        MyApplication.editor.putBoolean("accept", true).apply();
        game = start(new Intent(MyApplication.get_Instance(), GameMainActivity.class));
        // Startup counts as done once all six configuration keys are in the shared preferences;
        // the shop depends on them.
        assertTrue(Host.waitFor(() -> MyApplication.sharedPreferences.getAll().keySet().containsAll(Arrays.asList(
                "GLOBAL_CONFIG", "CONFIG", "CATEGORY_CONFIG_0", "CATEGORY_CONFIG_1", "CATEGORY_CONFIG_2", "CACHE_ACTIVITY"))));
        return showStore();
    }

    /** The game's post_show_store: the workshop opens once its campaign request is answered. */
    public static Activity showStore() throws Exception {
        // The shop activity is started only after the campaign request is answered, so its intent
        // is polled for.
        AdManager.post_show_store(0);
        // peek leaves the intent queued, so getNextStartedActivity below still takes it.
        assertTrue(Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null
                && shadowOf(game).peekNextStartedActivity().getComponent().getClassName().equals(ShopActivity.class.getName())));
        Activity shop = start(shadowOf(game).getNextStartedActivity());
        // Lets the shop's fragments and lists load before the caller taps anything.
        Host.idleFor(1000);
        return shop;
    }

    /** A file in the game's folder (Android/data/&lt;package&gt;/files/...). */
    public static File gameFile(String path, String content) throws Exception {
        // Builds the path from the app's package name, the folders the browser lists;
        // Worlds/castle.melworld ends up at .../files/Worlds/castle.melworld.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + MyApplication.get_Instance().getPackageName() + "/files/" + path);
        // Creates missing folders such as Maps/island; the result is ignored, and the write below
        // fails if they could not be made.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Taps the view and returns the activity it started. */
    public static Activity tap(Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        // Under Robolectric the click only records the intent, so start builds the activity from
        // it.
        Activity next = start(shadowOf(on).getNextStartedActivity());
        Host.idleFor(500);
        return next;
    }

    /**
     * Builds the activity named by the intent's component with the intent attached, runs setup to
     * bring it to the resumed state, and records its controller for closeAll; the intent must name
     * a component class.
     */
    public static Activity start(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The form's file button: the file browser. */
    public static Activity openBrowser(Activity upload) throws Exception {
        upload.findViewById(R.id.fragment_upload_world_file).performClick();
        // The file button starts the browser for a result; peek leaves that request queued so
        // upload can later take it with getNextStartedActivityForResult and route the result back.
        Activity browser = start(shadowOf(upload).peekNextStartedActivityForResult().intent);
        // The browser lists files asynchronously; rows in its first RecyclerView mean the game
        // folder has been read.
        assertTrue(Host.waitFor(() -> find(browser.getWindow().getDecorView(), RecyclerView.class).getChildCount() > 0));
        return browser;
    }

    /** Ticks these files in the browser (a quick double tap sends them once), picks one picture, fills the form, takes the first category shown and submits. */
    public static void upload(Activity upload, Activity browser, List<String> files, String name, String description) throws Exception {
        // click finds each name among the visible texts and taps its nearest clickable parent,
        // ticking that row.
        for (String file : files) {
            click(browser.getWindow().getDecorView(), file);
        }
        browser.findViewById(R.id.fragment_archive_file_browser_commit).performClick();
        browser.findViewById(R.id.fragment_archive_file_browser_commit).performClick();
        // The browser finishes once it has set its result.
        assertTrue(Host.waitFor(browser::isFinishing));
        // Activities built separately here do not hand results to each other, so the browser's
        // result code and intent are delivered to the upload screen by hand.
        ShadowActivity.IntentForResult forResult = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(forResult.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());

        upload.findViewById(R.id.fragment_upload_pick_pic).performClick();
        // Taken before the picker exists so an image can be added and the permission granted
        // first; the picker finds both when it starts.
        Intent pick = shadowOf(upload).getNextStartedActivity();
        photo(upload);
        shadowOf(upload.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        Activity picker = start(pick);
        RecyclerView photos = find(picker.getWindow().getDecorView(), RecyclerView.class);
        // The picker loads images asynchronously, so at least one row is waited for before the
        // first is tapped.
        assertTrue(Host.waitFor(() -> photos.getChildCount() > 0));
        photos.getChildAt(0).performClick();
        // This id comes from the base module's resources, not from this app's R.
        picker.findViewById(com.ralrivia.base.R.id.base_choice_photo_sure).performClick();

        ((EditText) upload.findViewById(R.id.fragment_upload_world_name)).setText(name);
        ((EditText) upload.findViewById(R.id.fragment_upload_world_author)).setText("Mika");
        ((EditText) upload.findViewById(R.id.fragment_upload_world_descript)).setText(description);
        ViewGroup categories = upload.findViewById(R.id.fragment_upload_world_categorys);
        // isShown guards forms whose category list is hidden, so a missing list is skipped instead
        // of failing the upload.
        if (categories.isShown()) {
            categories.getChildAt(0).performClick();
        }
        upload.findViewById(R.id.fragment_upload_world_submit).performClick();
        // The upload screen finishes after the send succeeds, so callers can read the module from
        // the server right away.
        assertTrue(Host.waitFor(upload::isFinishing));
    }

    /** One picture among the device's images (MediaStore). */
    static void photo(Activity on) throws Exception {
        // If the media store already holds any image the picker has one to show, so nothing is
        // added.
        try (Cursor c = on.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            if (c.moveToNext()) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        on.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The insert creates only the row; its DATA column gives the file path, which then gets an
        // 8 by 8 PNG so the image can be decoded.
        try (Cursor c = on.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The first query found no rows, so the row just inserted is the one read here.
            c.moveToNext();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The reviewer's decision through the server's admin route. */
    public static void review(int id, String action, String reason) throws Exception {
        // Posts id, action and reason as JSON; reason may be null, as the approve call passes.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().baseUrl() + "/admin/review").openConnection();
        c.setDoOutput(true);
        JSONObject body = new JSONObject();
        body.put("id", String.valueOf(id));
        body.put("action", action);
        body.put("reason", reason);
        c.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        // A code field of 0 in the reply is taken as the server accepting the decision.
        assertEquals(0, JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getIntValue("code"));
    }

    /** The highest module id the server holds. */
    public static int lastModuleId() {
        // Probes ids upward from 1 until the next is missing: with modules 1 to 7 it returns 7; it
        // stops at the first gap and returns 1 when module 2 is absent.
        int id = 1;
        while (Host.server().module(String.valueOf(id + 1)) != null) {
            id++;
        }
        return id;
    }

    /**
     * Returns the final row; the array must not be empty, since size 0 would ask for index -1.
     */
    static JSONObject last(com.alibaba.fastjson.JSONArray rows) {
        return rows.getJSONObject(rows.size() - 1);
    }

    /** The texts a person sees: shown views, on the current page of each pager. */
    public static String seen(View view) {
        // Depth-first: each shown, on-page text view adds its text with newlines turned into
        // spaces and " | " after it, so a title then a button give "Title | Send | ". A hidden or
        // off-page view drops its whole subtree.
        StringBuilder out = new StringBuilder();
        if (view.isShown() && onCurrentPage(view)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(seen(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /**
     * Only direct children of a ViewPager are tested. Pages sit one page width apart, that width
     * being the inner width plus the margin; with width 1080, no padding and no margin, item 2
     * starts at left 2160, so only the child there counts.
     */
    private static boolean onCurrentPage(View view) {
        if (!(view.getParent() instanceof ViewPager)) {
            return true;
        }
        ViewPager pager = (ViewPager) view.getParent();
        int page = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
        return view.getLeft() == pager.getPaddingLeft() + pager.getCurrentItem() * page;
    }

    /** The text view a person sees with exactly this text, or null. */
    public static TextView find(View view, String text) {
        // Only an exact text match counts, and the first in depth-first order is returned.
        return find(view, TextView.class, v -> v.getText().toString().equals(text));
    }

    static <T extends View> T find(View view, Class<T> type) {
        // A predicate that accepts everything, so the first visible view of the type is returned.
        return find(view, type, v -> true);
    }

    /** The first view of this type that passes the test, shown and on the current page of each pager, or null. */
    static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        // An invisible or off-page subtree is skipped whole, so hidden copies of a text never
        // match.
        if (!view.isShown() || !onCurrentPage(view)) {
            return null;
        }
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows this text (the text or its nearest clickable parent). */
    public static void click(View root, String text) {
        View view = find(root, text);
        // The failure message lists the visible texts, showing what was there instead.
        assertTrue("no \"" + text + "\" in " + seen(root), view != null);
        // Climbs to the nearest clickable ancestor; if none is clickable it stops at the root and
        // clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
