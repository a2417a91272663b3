/*
 * Adds nothing to TransparentActivity; it only gives it this class name.
 */
package com.ralrivia.tool.app;

import com.ralrivia.base.activity.TransparentActivity;

public class ShopActivity extends TransparentActivity {

    public ShopActivity() {
    }

}
