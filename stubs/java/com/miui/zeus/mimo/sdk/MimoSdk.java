// Stand-in for the Xiaomi Mimo ad SDK entry: init always succeeds, reported on the main thread.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MimoSdk {

    public interface InitCallback {
        void success();

        void fail(int errorCode, String message);
    }

    public static void init(Context context, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::success);
    }
}
