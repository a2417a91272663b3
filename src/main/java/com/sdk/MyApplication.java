/*
 * At start-up it sets the static instance and the preference handles first, then the channel and
 * the archive listener, and only then decides whether the channel SDK may initialise. Other code
 * reads sharedPreferences and editor statically, so they hold values only after onCreate has run.
 */
package com.sdk;

import android.content.SharedPreferences;

import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.tool.app.ArchiveApplication;
import com.sdk.delegate.ArchiveDelegateListener;
import com.valtano.commontool.CommonTool;

/**
 * The process Application. It holds the splash's "accept" flag, knows the channel before the first
 * activity reads it and hands the workshop's ad and archive callbacks to ArchiveDelegateListener.
 */
public class MyApplication extends ArchiveApplication {
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    private static MyApplication instance;

    public static MyApplication get_Instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPreferences = getPreferences();
        editor = sharedPreferences.edit();
        // The channel must be set before the consent check below, because that check compares
        // against it.
        ChannelUtils.channelStr = MainTools.GetInstance().getChannelString();
        setListener(ArchiveDelegateListener.getInstance());
        // market_vivo waits for consent: JkzgActivity issues it once the privacy terms are accepted.
        if (!ChannelUtils.channelStr.equals("market_vivo") || sharedPreferences.getBoolean("accept", false)) {
            CommonTool.GetInstance().CommonSync("InitApplication", "", this, null);
        }
    }
}
