/*
 * Builds one map of client values and hands it out in two forms, as request headers or as a JSON
 * string, so both carry the same fields.
 */
package com.ralrivia.base.network.base;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.utils.ChannelUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

/**
 * Identifies the client: device id, package, version and channel.
 */
public class HttpHeaderHelper {

    /**
     * Adds each client value as a header. Never throws.
     */
    public static void putHeader(Context context, Request.Builder builder) {
        try {
            for (Map.Entry<String, String> entry : getClientInfo(context).entrySet()) {
                // Null values are skipped because OkHttp refuses a null header value.
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The same values as JSON text.
     */
    public static String getClientHeader(Context context) {
        return JSON.toJSONString(getClientInfo(context));
    }

    private static TreeMap<String, String> getClientInfo(Context context) {
        // A TreeMap keeps its keys sorted, so headers and JSON come in the same order: channel,
        // deviceId, packageName, versionCode, versionName.
        TreeMap<String, String> map = new TreeMap<>();
        // Settings.Secure.ANDROID_ID, read from the system settings on every call.
        map.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        map.put("packageName", context.getPackageName());
        map.put("versionCode", String.valueOf(BaseApplication.mApplication.getVersionCode()));
        map.put("versionName", BaseApplication.mApplication.getVersionName());
        map.put("channel", ChannelUtils.channelStr);
        return map;
    }
}
