/*
 * Runs the app from its manifest launcher activity in Robolectric: the splash is built, its timers
 * advanced and the consent dialog answered, and the activity the splash starts is built as the
 * game. After the startup preference keys appear, each entry of the calls property is run as a key
 * press, tap, wait or reflective game call, and the screen, new dialog and toast it produces are
 * saved and printed. Screens are numbered in order from 4, a new dialog taking its number before
 * the screen under it. Calls read GameMainActivity.myActivity, so the game must be built before
 * the loop.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sdk.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import testsupport.Host;

/**
 * The host's part, for a person to watch the app run: the stand-in server, the manifest's launcher, its timers, the
 * splash and consent answered as a player would, then the calls the game makes (-Dcalls=name[:arg],...), each
 * screen printed and saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("[start] stand-in server at " + Host.server().baseUrl());
        // The MAIN/LAUNCHER intent limited to this package finds whichever activity the manifest
        // marks as launcher, with no class named here.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; with no launcher activity the list is empty and the test
        // fails here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> splashClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        Host.screen("1-splash", splash.getWindow().getDecorView());

        // Three seconds of timers let the splash show its privacy dialog, which is then taken as
        // the latest dialog.
        Host.idleFor(3000);
        Dialog privacy = ShadowDialog.getLatestDialog();
        Host.screen("2-privacy", Host.root(privacy));
        // The first press comes before the agreement box is ticked, and the line below prints the
        // latest toast after it.
        privacy.findViewById(com.ralrivia.tool.R.id.dlg_sure).performClick();
        System.out.println("[start] agree without ticking: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        privacy.findViewById(com.ralrivia.tool.R.id.dlg_privacy_agreement_check).performClick();
        privacy.findViewById(com.ralrivia.tool.R.id.dlg_sure).performClick();
        // A short idle so the stored answer and the activity the splash starts are both in place
        // before they are read below.
        Host.idleFor(100);
        System.out.println("[start] accepted stored: " + MyApplication.sharedPreferences.getBoolean("accept", false));

        // If the splash started nothing, this is null and the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Waiting until all four keys are stored keeps the first game screen and the printout from
        // racing the startup requests; the wait result is not checked, so a missing key shows only
        // in the printed list.
        Host.waitFor(() -> MyApplication.sharedPreferences.getAll().keySet().containsAll(java.util.Arrays.asList(
                "GLOBAL_CONFIG", "CONFIG", "CATEGORY_CONFIG_2", "CACHE_ACTIVITY")));
        Host.screen("3-game", game.getWindow().getDecorView());
        System.out.println("[start] the app's preferences after the startup requests:");
        MyApplication.sharedPreferences.getAll().forEach((k, v) -> System.out.println("    " + k + " = " + v));

        // Screens 1 to 3 are taken above; each call uses one number, or two when it opens a
        // dialog.
        int n = 4;
        // An unset property gives "", which splits into one empty entry that is skipped; "a,,b"
        // likewise skips its empty middle.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            // Taken before the call so the checks below tell new from old: with 2 toasts before
            // and 3 after, the new toast's text is printed.
            Dialog before = ShadowDialog.getLatestDialog();
            int toasts = ShadowToast.shownToastCount();
            call(call);
            Host.idleFor(2000);
            // What a call opens may wait for the server's answer (the workshop does): wait for a screen, a dialog or a toast.
            Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != before
                    || ShadowToast.shownToastCount() > toasts);
            // The wait above only peeks, so the started intent is still there for topActivity to
            // take.
            Activity top = topActivity(game);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog newer than before and still showing is saved; one the call opened and
            // closed again is left out.
            if (dialog != null && dialog != before && dialog.isShowing()) {
                Host.screen((n++) + "-" + call + "-dialog", Host.root(dialog));
            }
            Host.screen((n++) + "-" + call, top.getWindow().getDecorView());
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Printed but the loop goes on, so later calls still run.
            if (game.isFinishing()) {
                System.out.println("[start] the game host has finished");
            }
        }
    }

    /**
     * A game call: a static method of com.sdk.AdManager, or one of MainTools' instance or the game activity, with one
     * int or String argument. Also what a player or the clock does: "back" presses the back key, "tap:ID" taps the
     * view of that id name in the latest dialog, "wait:MS" lets the app's timers run.
     */
    private static void call(String spec) throws Exception {
        // Limit 2 keeps later colons in the argument: "tap:a:b" gives "tap" and "a:b".
        String[] parts = spec.split(":", 2);
        System.out.println("[start] game calls " + spec);
        // The key goes to GameMainActivity.myActivity as a single ACTION_DOWN event, not to the
        // top activity found in start.
        if (spec.equals("back")) {
            com.sdk.GameMainActivity.myActivity.dispatchKeyEvent(
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            return;
        }
        if (parts[0].equals("wait")) {
            // Without ":MS" or with a non-numeric value this throws and ends the test.
            Host.idleFor(Long.parseLong(parts[1]));
            return;
        }
        if (parts[0].equals("tap")) {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // The id name is resolved in this app's package at run time; an unknown name gives 0
            // from getIdentifier.
            ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier(parts[1], "id", app.getPackageName()))
                    .performClick();
            return;
        }
        // Owners are tried in this order and the first public method with the name wins, so an
        // AdManager method hides a same-named one in MainTools or the activity; overloads are not
        // told apart.
        for (String owner : new String[] {"com.sdk.AdManager", "com.sdk.MainTools", "com.sdk.GameMainActivity"}) {
            for (Method m : Class.forName(owner).getMethods()) {
                if (!m.getName().equals(parts[0])) {
                    continue;
                }
                // Static methods need no target; GameMainActivity methods go to its static
                // myActivity, those of the other owners to what their static GetInstance returns.
                Object target = java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null
                        : owner.endsWith("GameMainActivity") ? com.sdk.GameMainActivity.myActivity
                        : Class.forName(owner).getMethod("GetInstance").invoke(null);
                // Every parameter gets the same argument: for m(int, String), "m:3" passes 3 and
                // "3"; with no argument an int gets 0 and a String ""; a Context gets the game
                // activity and any other type null.
                Object[] args = new Object[m.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    String v = parts.length > 1 ? parts[1] : "";
                    args[i] = t == int.class ? (Object) Integer.parseInt(v.isEmpty() ? "0" : v)
                            : t == String.class ? v : android.content.Context.class.isAssignableFrom(t)
                            ? com.sdk.GameMainActivity.myActivity : null;
                }
                // An exception from the game method arrives wrapped in InvocationTargetException
                // and ends the test.
                m.invoke(target, args);
                return;
            }
        }
        // Reached when no owner has a public method of that name, inherited ones included.
        throw new IllegalArgumentException("no such game call: " + spec);
    }

    /**
     * Follows the chain of started activities from the game, building and setting up each one,
     * until one has started nothing: game starts A, A starts B, so B is returned. Each intent is
     * taken, so it is built once.
     */
    private static Activity topActivity(Activity game) throws Exception {
        Activity top = game;
        Intent started;
        while ((started = shadowOf(top).getNextStartedActivity()) != null) {
            top = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
        }
        return top;
    }
}
