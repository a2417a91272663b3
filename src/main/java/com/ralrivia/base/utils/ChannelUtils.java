/*
 * Global, mutable channel name, empty until it is assigned.
 */
package com.ralrivia.base.utils;

/**
 * The channel of this build ("market_xiaomi", ...), set by the host once known.
 */
public class ChannelUtils {
    public static String channelStr = "";
}
