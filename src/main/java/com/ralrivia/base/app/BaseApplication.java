/*
 * Keeps a static reference to the running application, set in onCreate, so code without a Context
 * can reach preferences, the main-thread handler, package info and the ad unit ids. The ad ids are
 * read lazily from the channel.json asset and cached. Package lookups fall back to 0 or an empty
 * string. mApplication is null until onCreate runs, and this class never calls initMainProcess
 * itself.
 */
package com.ralrivia.base.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ralrivia.base.utils.StringAssist;

import org.json.JSONObject;

/**
 * Base application: app-wide preferences, a main-thread handler, package facts and the ad unit
 * ids of assets/channel.json. Main-process setup (initMainProcess) is left to the subclass to
 * start.
 */
public class BaseApplication extends Application {
    /**
     * Public and static, so any code may read it; it is assigned only in onCreate.
     */
    public static BaseApplication mApplication;

    /**
     * Bound to the main looper at construction, so post and postDelayed run their work on the UI
     * thread whichever thread calls them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdId;
    private String mInterAdId;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    protected void initMainProcess() {
    }

    public SharedPreferences getPreferences() {
        // Every caller shares the single private preferences file "base_config".
        return getSharedPreferences("base_config", MODE_PRIVATE);
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Rewarded-ad unit id, key "rewardId" of channel.json.
     */
    public String getAdId() {
        // Once read, the value is never null: a missing key or an unreadable file gives "", and
        // that is cached too, so the asset is parsed at most once per id.
        if (mAdId == null) {
            mAdId = getChannelValue("rewardId");
        }
        return mAdId;
    }

    /**
     * Interstitial unit id, key "fullId" of channel.json.
     */
    public String getInterAdId() {
        if (mInterAdId == null) {
            mInterAdId = getChannelValue("fullId");
        }
        return mInterAdId;
    }

    private String getChannelValue(String key) {
        try {
            // The whole asset is parsed again for each key. optString gives "" when the key is
            // absent, and any exception, such as a missing asset or bad JSON, also ends in "".
            return new JSONObject(StringAssist.getString(this, "channel.json")).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flags 0 asks only for the basic fields, which include versionCode and versionName; a
            // failed lookup becomes null, and the callers map null to 0 or "".
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppName() {
        // The label is resolved through the package manager, so a string-resource label comes back
        // in the current locale.
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    public int getHeightPixels() {
        // Read from the current display metrics, so the value follows the orientation at the time
        // of the call.
        return getResources().getDisplayMetrics().heightPixels;
    }
}
