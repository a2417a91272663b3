/*
 * Copies text to the system clipboard and, when asked, confirms it through ToastUtils.
 */
package com.ralrivia.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class AppManager {

    /**
     * Puts text (null as "") on the clipboard, with a toast when showToast is set.
     */
    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Any previous primary clip is replaced.
        manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        if (showToast) {
            ToastUtils.getIns().showShortToast("已复制");
        }
    }
}
