/*
 * Gives every ActivityLifecycleCallbacks method an empty body, so a subclass overrides only the
 * events it needs; registered as it is, it ignores all of them.
 */
package com.ralrivia.base.interfaces.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Built when the class loads and holds no state, so getIns hands every caller the same
     * instance.
     */
    private static final SimpleActivityLifecycleCallbacks ins = new SimpleActivityLifecycleCallbacks();

    public static SimpleActivityLifecycleCallbacks getIns() {
        return ins;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
