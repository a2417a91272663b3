/*
 * One shared instance maps each Activity, found by unwrapping the given context, to the dialogs
 * shown for it. addDialog and showDialog register and show; the dismiss listener installed by
 * register, dismissDialog and dismissAll take dialogs out again. An Activity's key is dropped once
 * its list empties, and the entry keeps the Activity referenced until then.
 */
package com.ralrivia.base.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the dialogs shown through it per Activity. A dialog leaves the registry when it is
 * dismissed (through its OnDismissListener, so subclass dismiss() logic stays untouched), and
 * dismissAll closes what is left when the host goes away.
 */
public class DlgManagerHelper {
    private static final DlgManagerHelper sIns = new DlgManagerHelper();
    private final HashMap<Context, List<Dialog>> mDialogs = new HashMap<>();

    public static DlgManagerHelper getIns() {
        return sIns;
    }

    /**
     * Registers and shows the dialog, unless the context is a finishing or destroyed Activity.
     */
    public void addDialog(Context context, Dialog dialog) {
        Context key = getActivity(context);
        if (key instanceof Activity && (((Activity) key).isFinishing() || ((Activity) key).isDestroyed())) {
            return;
        }
        register(key, dialog);
        dialog.show();
    }

    /**
     * The registered dialog of exactly this class for the context, or null.
     */
    public Dialog getDialog(Context context, Class<?> clazz) {
        List<Dialog> list = mDialogs.get(getActivity(context));
        if (list != null) {
            for (Dialog dialog : list) {
                // Exact class match, so a subclass of clazz is not found; with two dialogs of the
                // same class, the first one registered wins.
                if (dialog.getClass() == clazz) {
                    return dialog;
                }
            }
        }
        return null;
    }

    /**
     * Unlike addDialog, there is no finishing check, and a dialog already showing is only
     * registered.
     */
    public void showDialog(Dialog dialog) {
        register(getActivity(dialog.getContext()), dialog);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog(Context context, Class<?> clazz) {
        Dialog dialog = getDialog(context, clazz);
        if (dialog != null) {
            dialog.dismiss();
            // The dismiss listener runs from a posted message, so the dialog is removed here at
            // once; the later removal finds nothing.
            unregister(dialog);
        }
    }

    /**
     * Dismisses every dialog registered for the context; hosts call it when they are destroyed.
     */
    public void dismissAll(Context context) {
        // The list is taken out before the loop, so the listeners' unregister calls find no list
        // and never change the one being iterated.
        List<Dialog> list = mDialogs.remove(getActivity(context));
        if (list != null) {
            for (Dialog dialog : list) {
                dialog.dismiss();
            }
        }
    }

    private void register(Context key, Dialog dialog) {
        List<Dialog> list = mDialogs.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mDialogs.put(key, list);
        }
        // Registering twice adds no duplicate and sets no second listener.
        if (!list.contains(dialog)) {
            list.add(dialog);
            // A Dialog keeps only one dismiss listener, so a listener set on the dialog later
            // replaces this one, and the dialog then stays registered until dismissAll.
            dialog.setOnDismissListener(d -> unregister(dialog));
        }
    }

    private void unregister(Dialog dialog) {
        Context key = getActivity(dialog.getContext());
        List<Dialog> list = mDialogs.get(key);
        if (list != null) {
            list.remove(dialog);
            if (list.isEmpty()) {
                mDialogs.remove(key);
            }
        }
    }

    /**
     * A dialog's own context wraps the Activity in a theme; the Activity is the registry key.
     */
    private static Context getActivity(Context context) {
        // Stops at the first Activity, at a context that is no wrapper, or at a wrapper without a
        // base; without an Activity in the chain, the innermost context reached becomes the key.
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
