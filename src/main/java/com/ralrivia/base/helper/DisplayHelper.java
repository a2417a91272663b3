/*
 * Both methods read BaseApplication.mApplication, which must be set first.
 */
package com.ralrivia.base.helper;

import com.ralrivia.base.app.BaseApplication;

/**
 * Screen metrics of the application context; no Context argument is needed.
 */
public class DisplayHelper {

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * BaseApplication.mApplication.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidthPixels() {
        return BaseApplication.mApplication.getResources().getDisplayMetrics().widthPixels;
    }
}
