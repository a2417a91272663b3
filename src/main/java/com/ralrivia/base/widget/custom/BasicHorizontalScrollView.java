/*
 * Only the two-argument constructor exists, so this scroll view is created from XML layouts and
 * cannot be built in code from a context alone.
 */
package com.ralrivia.base.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that holds a CustomTabWidget in the shop layouts.
 */
public class BasicHorizontalScrollView extends HorizontalScrollView {

    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
