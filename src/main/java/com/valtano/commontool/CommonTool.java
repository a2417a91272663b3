/*
 * A singleton command dispatcher. CommonSync switches on the command string and forwards to UMeng,
 * to AdSDK or to the activity, and any command it does not list does nothing. The loading dialog
 * methods post to the main looper, so the dialog field is touched only on the UI thread.
 */
package com.valtano.commontool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.ralrivia.base.helper.GameLog;
import com.umeng.commonsdk.UMConfigure;

/**
 * Runs the game's SDK commands. No channel login SDK is bundled, so InitApplication does nothing
 * and SDKInit/SDKLogin report "Success" at once.
 */
public class CommonTool {
    private static final String TAG = "CommonTool";
    private static CommonTool instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog loadingDialog;

    public static synchronized CommonTool GetInstance() {
        if (instance == null) {
            instance = new CommonTool();
        }
        return instance;
    }

    public void CommonSync(String cmd, String data, Context context, UnityCallbackInterface callback) {
        GameLog.d(TAG, "CommonSync " + cmd + " data:" + data);
        // Unlisted commands, InitApplication among them, leave the switch with no effect and no
        // callback.
        switch (cmd) {
            case "UMengInit":
                // data is passed straight through as the third argument of UMConfigure.init.
                UMConfigure.init(context, null, data, UMConfigure.DEVICE_TYPE_PHONE, null);
                break;
            case "SDKInit":
            case "SDKLogin":
                // Both commands answer on the caller's thread before CommonSync returns.
                callback.OnCommonProxySyncResult("Success");
                break;
            case "ADInit":
                // initAdId must come first: the preloads after a successful Init read the ids.
                AdSDK.GetInstance().initAdId();
                AdSDK.GetInstance().Init(context, callback);
                break;
            case "ShowFullVideo":
                AdSDK.GetInstance().ShowFullScreenAd(context instanceof Activity ? (Activity) context : null, data, callback);
                break;
            case "SDKExit":
                // The back key is consumed, so this is the game's only way out.
                ((Activity) context).finish();
                // Killing the process right after finish ends the game at once instead of waiting
                // for the activity to be destroyed.
                Process.killProcess(Process.myPid());
                break;
        }
    }

    public void CommonWithOutCallBack(String cmd, String data, Context context) {
        CommonSync(cmd, data, context, null);
    }

    /**
     * One modal dialog at a time; a call while it shows only changes its text. Safe from any thread.
     */
    public void showLoadingDialog(String text, Activity activity) {
        mainHandler.post(() -> {
            // A dialog that was dismissed some other way is not reused; a new one is created
            // below.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.setMessage(text);
                return;
            }
            // The dialog is indeterminate and not cancelable, so the back key cannot close it and
            // closeLoadingDialog must be called.
            loadingDialog = ProgressDialog.show(activity, null, text, true, false);
        });
    }

    /**
     * Dismisses the loading dialog if one shows. Safe from any thread.
     */
    public void closeLoadingDialog() {
        mainHandler.post(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                // Clearing the field lets the next showLoadingDialog create a fresh dialog.
                loadingDialog = null;
            }
        });
    }
}
