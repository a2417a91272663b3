/*
 * Plain static fields that stay null until AdSDK.initAdId assigns them.
 */
package com.valtano.commontool;

/**
 * Ad unit ids from channel.json, set by AdSDK.initAdId.
 */
public class GlobalStatic {
    public static String AD_REWARDVIDEO_ID;
    public static String AD_FULLSCREEN_ID;
}
