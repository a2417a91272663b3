/*
 * Launches a fragment inside a host activity by adding two extras to the caller's intent. The
 * intent is changed in place and then used for the launch.
 */
package com.ralrivia.base.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrivia.base.activity.TransparentActivity;

/**
 * Opens a fragment screen: the host activity (the intent's class, TransparentActivity when it has
 * none) reads the fragment class name from EXTRA_FRAGMENT_CLASS and its arguments, a copy of the
 * intent's other extras, from EXTRA_FRAGMENT_ARGS.
 */
public class ModuleUtils {
    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";
    public static final String EXTRA_FRAGMENT_ARGS = "fragment_args";

    public static void startActivity(Context context, Class<?> fragmentClass, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(buildIntent(context, fragmentClass, intent));
    }

    public static void startActivityForResult(Activity activity, Class<?> fragmentClass, Intent intent, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, fragmentClass, intent), requestCode);
    }

    private static Intent buildIntent(Context context, Class<?> fragmentClass, Intent intent) {
        // Only an intent without a component gets the default host, so a caller can choose another
        // host activity.
        if (intent.getComponent() == null) {
            intent.setClass(context, TransparentActivity.class);
        }
        // Read before the two extras below are added, so the args bundle holds only the caller's
        // own extras.
        Bundle args = intent.getExtras();
        // An empty bundle stands in for null, so the host always finds an arguments bundle.
        intent.putExtra(EXTRA_FRAGMENT_ARGS, args != null ? args : new Bundle());
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        return intent;
    }
}
