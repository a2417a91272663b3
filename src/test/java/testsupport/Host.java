/*
 * Test helpers shared by every class: starting the server once per JVM, building a game host that
 * has consent and its startup data, moving or polling the Robolectric main looper, reading the
 * visible texts of a view tree, and saving a drawing of a screen. idleFor advances the looper's
 * clock, so delayed tasks fire; waitFor only runs the tasks already due while real time passes for
 * background threads.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.GameMainActivity;
import com.sdk.MyApplication;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import com.ralrivia.tool.network.db.ArchiveDownInfoDB;

import org.robolectric.util.ReflectionHelpers;

/** What the host does for the tests and the start: the stand-in server, the looper, and looking at screens. */
public final class Host {
    /**
     * Static, so one server serves every test in the JVM, and the property set when it starts
     * stays valid.
     */
    private static StandInServer server;

    private Host() {
    }

    /** Starts the stand-in server once and points the app at it through its one setting. */
    public static StandInServer server() {
        if (server == null) {
            // Port 0 lets the system pick a free port; baseUrl then carries the port that was
            // chosen.
            server = StandInServer.start(0);
            System.setProperty("workshop.server", server.baseUrl());
        }
        return server;
    }

    /**
     * The game host after the player's consent, once the startup answers it asks for are stored. The download records
     * start empty, as in a new process: the app keeps its database open for the process, and each test has a new
     * application.
     */
    public static GameMainActivity game() {
        server();
        // Must be cleared before the activity is built, so that the new application opens its own
        // database.
        ReflectionHelpers.setStaticField(ArchiveDownInfoDB.class, "mIns", null);
        MyApplication.editor.putBoolean("accept", true).apply();
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // The test waits only for the keys that workshop tests read, not for every startup key.
        waitFor(() -> MyApplication.sharedPreferences.getAll().keySet().containsAll(Arrays.asList(
                "GLOBAL_CONFIG", "CACHE_ACTIVITY", "CATEGORY_CONFIG_0", "CATEGORY_CONFIG_2", "SEARCH_WORD_DESC_0", "SEARCH_WORD_AUTHOR_0")));
        return game;
    }

    /** Lets the main looper's clock run, firing what falls due. */
    public static void idleFor(long millis) {
        // Tasks posted with a delay fire once the looper's clock passes their time, in the order
        // they fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background work lands, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        // The limit is in real time, not looper time, because background threads run on the real
        // clock.
        long end = System.currentTimeMillis() + 10_000;
        do {
            // idle runs only tasks already due and never moves the clock, so a condition that
            // needs a delayed post will not come true here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause gives background threads time to post their results before the next
                // check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait ends with false, the same as a timeout.
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The texts a person sees on the screen, top to bottom. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, false);
        // trim drops the trailing separator's space, so a single text "加载" comes out as "加载 |".
        return out.toString().trim();
    }

    /** Like texts, but of a pager's pages only its current one (where it settles when next drawn). */
    public static String shown(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, true);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out, boolean shownPageOnly) {
        // A pager's page counts as current when its left edge equals currentItem times its width;
        // for example, item 2 with a width of 480 starts at 960. Views that are not visible are
        // skipped together with their children.
        if (view.getVisibility() != View.VISIBLE || shownPageOnly && view.getParent() instanceof androidx.viewpager.widget.ViewPager
                && view.getLeft() != ((androidx.viewpager.widget.ViewPager) view.getParent()).getCurrentItem() * view.getWidth()) {
            return;
        }
        // Empty TextViews add nothing, so they leave no stray separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, shownPageOnly);
            }
        }
    }

    public static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Draws the view into target/screens/NAME.png and prints its texts. */
    public static void screen(String name, View root) {
        System.out.println("[screen " + name + "] " + shown(root));
        // A view that has not been laid out is drawn at 480 by up to 800; its height is measured
        // with AT_MOST and kept at least 1, because a bitmap cannot have a height of 0.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            h = Math.max(1, root.getMeasuredHeight());
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A failed save is printed and never thrown, so saving a screen cannot fail a test.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("[screen " + name + "] not saved: " + e);
        }
    }
}
