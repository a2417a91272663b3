/*
 * Shows toasts on the application context through the shared instance; every call posts to the
 * main looper.
 */
package com.ralrivia.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrivia.base.app.BaseApplication;

/**
 * Toasts from any thread; empty text shows nothing.
 */
public class ToastUtils {
    private static final ToastUtils ins = new ToastUtils();

    public static ToastUtils getIns() {
        return ins;
    }

    public void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void showShortToast(int resId) {
        // The string is looked up at call time, so an unknown id throws
        // Resources.NotFoundException on the calling thread.
        show(BaseApplication.mApplication.getString(resId), Toast.LENGTH_SHORT);
    }

    public void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private void show(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The application context ties the toast to no activity's lifetime.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(BaseApplication.mApplication, text, duration).show());
    }
}
