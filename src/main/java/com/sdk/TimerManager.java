/*
 * Stores one day string per key in its own preferences file. isNewDay compares today's string with
 * the stored one, and saveShowState overwrites it.
 */
package com.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrivia.base.utils.TimeHelper;

/**
 * Remembers, per key, the day (yyyyMMdd) it was last marked, so a daily event runs once a day.
 */
public class TimerManager {
    private final SharedPreferences preferences;

    public TimerManager(Context context) {
        preferences = context.getSharedPreferences("timer_manager", Context.MODE_PRIVATE);
    }

    /**
     * True while the day of nowMillis is not marked for key.
     */
    public boolean isNewDay(String key, long nowMillis) {
        // A key never saved returns the default, which no yyyyMMdd string matches, so it counts as
        // a new day.
        return !TimeHelper.formatTime("yyyyMMdd", nowMillis).equals(preferences.getString(key, ""));
    }

    public void saveShowState(String key, long nowMillis) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // isNewDay call right after sees the mark.
        preferences.edit().putString(key, TimeHelper.formatTime("yyyyMMdd", nowMillis)).apply();
    }
}
