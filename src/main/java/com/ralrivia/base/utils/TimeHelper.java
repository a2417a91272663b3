/*
 * Formats epoch milliseconds with the device's default locale and time zone.
 */
package com.ralrivia.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeHelper {

    public static String formatTime(String pattern, long millis) {
        // A new SimpleDateFormat on every call keeps calls independent across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatNormalArchiveTimeYYYYMMdd(long millis) {
        return formatTime("yyyy-MM-dd", millis);
    }
}
