/*
 * Keyboard helper, used through the shared ins instance.
 */
package com.ralrivia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IMMUtils {
    public static final IMMUtils ins = new IMMUtils();

    /**
     * Hides the soft keyboard of an Activity's window; other contexts are ignored.
     */
    public void hideSoftInput(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // With no focused view, the decor view's window token is used, so the keyboard still
        // closes.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was shown.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
