/*
 * Gives subclasses a private preferences file: each call asks the subclass's context for the file
 * named by getFileName. getEdit returns a new Editor each time, so changes must be applied or
 * committed on that same Editor.
 */
package com.ralrivia.base.provider.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the subclass's context.
 */
public abstract class Preferences {

    protected abstract Context getContext();

    protected abstract String getFileName();

    public SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEdit() {
        return getSharedPreferences().edit();
    }
}
