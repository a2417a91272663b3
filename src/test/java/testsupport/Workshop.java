/*
 * Helpers for Robolectric tests that drive the game's screens. next waits through Host.waitFor
 * until the given activity reports a started intent, then builds that activity from the intent,
 * sets it up and lets a second pass. views walks the view tree depth-first, going only through
 * shown views; view and row build on that walk, and row also climbs from the matched text up to
 * its list item. forget empties a collection inside the ArchiveDelegateListener singleton, which
 * outlives a single test.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.delegate.ArchiveDelegateListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The game started with consent given, the screens it opens, and the views a person sees on them. */
public final class Workshop {

    private Workshop() {
    }

    /** Forgets the files changed in workshops the test left open, which would reach the next test's game. */
    public static void forget() {
        ((java.util.Collection<?>) ReflectionHelpers.getField(ArchiveDelegateListener.getInstance(), "mChangedFiles")).clear();
    }

    /** The screen the activity started last (waits for it), built and shown. */
    public static ActivityController<? extends Activity> next(Activity from) {
        // A one-element array, because the lambda may only capture effectively final locals; it
        // carries the found intent out of the check.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is handed
        // out once.
        if (!Host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) {
            throw new AssertionError("no screen started");
        }
        try {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
            // Lets 1000 ms of the app's time pass so the new screen's posted work runs before the
            // caller looks at it.
            Host.idleFor(1000);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown views with this id, in layout order. */
    public static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /**
     * The first shown match in pre-order; with no shown match, get(0) throws
     * IndexOutOfBoundsException.
     */
    public static View view(View root, int id) {
        return views(root, id).get(0);
    }

    private static void collect(View view, int id, List<View> out) {
        // A view that is not shown hides its whole subtree, because no child of it can be shown
        // either.
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        // Children follow their parent in index order: for A holding B and C, the list is A, B, C.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The shown list row whose text view nameId reads name (waits for it). */
    public static View row(View root, int nameId, String name) {
        // The wait result is ignored; if the name never appears, the loop finds nothing and the
        // error below lists the texts present.
        Host.waitFor(() -> Host.texts(root).contains(name));
        for (View v : views(root, nameId)) {
            if (((TextView) v).getText().toString().equals(name)) {
                // Climbs to the ancestor whose parent is a RecyclerView, which is the row item;
                // the text must sit inside a RecyclerView row.
                while (!(v.getParent() instanceof RecyclerView)) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        throw new AssertionError("no row " + name + " in " + Host.texts(root));
    }
}
